package cydarex.taglib;

public class SqlTagBeanInfo extends ObjectSetterBeanInfo {
	public SqlTagBeanInfo() {
		super(SqlTag.class, new String[] {"connection", "driver", "password", "url", "username"});
	}
}
