/*
 * Makes InputTag's class attribute bind through its setClass(Object) setter.
 */
package cydarex.taglib;

public class InputTagBeanInfo extends ObjectSetterBeanInfo {
	public InputTagBeanInfo() {
		super(InputTag.class, new String[] {"class"});
	}
}
