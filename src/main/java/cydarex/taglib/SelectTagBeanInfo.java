/*
 * Makes SelectTag's class attribute bind through its setClass(Object) setter.
 */
package cydarex.taglib;

public class SelectTagBeanInfo extends ObjectSetterBeanInfo {
	public SelectTagBeanInfo() {
		super(SelectTag.class, new String[] {"class"});
	}
}
