package cydarex.taglib;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Parameter overlay interface.
 */
public interface Parameter {
	/**
	 * Stuff a Statement object with the parameter information.
	 * @param s statement object to be stuffed.
	 * @param i index where it is to be stuffed into 's'.
	 */
	void setStatement(Statement s, int i) throws SQLException;
}
