/*
 * Makes FormTag's class attribute bind through its setClass(Object) setter.
 */
package cydarex.taglib;

public class FormTagBeanInfo extends ObjectSetterBeanInfo {
	public FormTagBeanInfo() {
		super(FormTag.class, new String[] {"class"});
	}
}
