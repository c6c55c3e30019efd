/*
 * Makes GenericTag's scope attribute bind through its setScope(Object) setter.
 */
package cydarex.taglib;

public class GenericTagBeanInfo extends ObjectSetterBeanInfo {
	public GenericTagBeanInfo() {
		super(GenericTag.class, new String[] {"scope"});
	}
}
