/*
 * Makes ParamTag's default attribute bind through its setDefault(Object) setter.
 */
package cydarex.taglib;

public class ParamTagBeanInfo extends ObjectSetterBeanInfo {
	public ParamTagBeanInfo() {
		super(ParamTag.class, new String[] {"default"});
	}
}
