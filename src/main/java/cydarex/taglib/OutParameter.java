package cydarex.taglib;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Storage class for a parameter.
 */
class OutParameter implements Parameter {
	// Data type value of the parameter
	private int sqltype = -1;
	// Scale value of the parameter
	private int scale = -1;

	/**
	 * Constructor requires all relevant data.
	 * @param sqltype type of the parameter.
	 * @param scale scale of index value.
	 */
	public OutParameter(int sqltype, int scale) {
		// Both values go unchanged to registerOutParameter, so sqltype must be a java.sql.Types
		// code, and the statement given to setStatement must be a CallableStatement or the cast
		// fails.
		this.sqltype = sqltype;
		this.scale = scale;
	}
	/**
	 * Access the value of the 'scale' attribute.
	 * @return destination scale.
	 */
	public int getScale() {
		return this.scale;
	}
	/**
	 * Access the value of the 'sqltype' attribute.
	 * @return destination type.
	 */
	public int getSqltype() {
		return this.sqltype;
	}
	/**
	 * Stuff a Statement object with the parameter information.
	 * @param s statement object to be stuffed.
	 * @param i index where it is to be stuffed into 's'.
	 */
	public void setStatement(Statement s, int i) throws SQLException {
		((CallableStatement)s).registerOutParameter(i, this.sqltype, this.scale);
	}
}
