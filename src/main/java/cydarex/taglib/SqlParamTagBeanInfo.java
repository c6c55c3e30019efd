/*
 * Makes SqlParamTag's sqltype attribute bind through setSqltype(Object) instead.
 */
package cydarex.taglib;

public class SqlParamTagBeanInfo extends ObjectSetterBeanInfo {
	public SqlParamTagBeanInfo() {
		super(SqlParamTag.class, new String[] {"sqltype"});
	}
}
