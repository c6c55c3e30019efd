/*
 * Makes ServletTag's code attribute bind through its setCode(Object) setter.
 */
package cydarex.taglib;

public class ServletTagBeanInfo extends ObjectSetterBeanInfo {
	public ServletTagBeanInfo() {
		super(ServletTag.class, new String[] {"code"});
	}
}
