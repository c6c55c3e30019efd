package cydarex.taglib;

import java.sql.Connection;

/**
 * Connection settings of an enclosing SQL tag. setSqlParam records a value with its int SQL type
 * code and its scale.
 */
public interface Sql {
	
	public Connection getConnection();
	
	public Object getDatasrc();
	
	public String getDriver();
	
	public String getPassword();
	
	public String getUrl();
	
	public String getUsername();
	
	public void setSqlParam(Object sqlparam, int sqltype, int scale);
	
} // end Sql interface
