package cydarex.taglib;

import java.sql.Connection;

/**
 * Connection settings of an enclosing SQL tag. setSqlParam records a value at a parameter index
 * with an int SQL type code.
 */
public interface Sql {
	
	public Connection getConnection();
	
	public Object getDatasrc();
	
	public String getDriver();
	
	public String getPassword();
	
	public String getUrl();
	
	public String getUsername();
	
	public void setSqlParam(Object sqlparam, int index, int sqltype);
	
} // end Sql interface
