package cydarex.taglib;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Parameter list container. The container keeps a vector of parameter
 * information objects that are 'smart' enough to configure a statement
 * with JDBC 2.0 calls.
 */
public class ParameterList {

	/** list of parameters (growable storage array) */
	protected Vector params = new Vector();

	/**
	 * Reset the list to be empty.
	 */
	public void clear() {
		// Clearing lets the same list be refilled for another statement.
		params.removeAllElements();
	}

	/**
	 * Return the number of parameters stored in the container.
	 * @return number of parameters in list
	 */
	public int length() {
		return params.size();
	}

	/**
	 * Store an in/out parameter's information.
	 * @param pValue the input value of the parameter to be stored.
	 * @param sqltype type of parameter.
	 * @param scale scale of parameter.
	 */
	public void setInOutParam(Object pValue, int sqltype, int scale) {
		// The order of the set calls decides each parameter's position in the statement.
		params.addElement(new InOutParameter(pValue, sqltype, scale));
	}

	/**
	 * Store an input parameter's information.
	 * @param pValue the input value of the parameter to be stored.
	 * @param sqltype type of parameter.
	 * @param scale scale of parameter.
	 */
	public void setInParam(Object pValue, int sqltype, int scale) {
		params.addElement(new InParameter(pValue, sqltype, scale));
	}

	/**
	 * Store an output parameter's information.
	 * @param sqltype type of parameter.
	 * @param scale scale of parameter.
	 */
	public void setOutParam(int sqltype, int scale) {
		params.addElement(new OutParameter(sqltype, scale));
	}

	/**
	 * Configure a Statement object with the parameter info.
	 * @param s Statement object to be configured.
	 */
	public void setStatement(Statement s) throws SQLException {
		// JDBC indexes start at 1: after setInParam then setOutParam, the input is index 1 and the
		// output index 2.
		for (int count = 0; count < params.size(); count++) {
			Parameter p = (Parameter)params.elementAt(count);
			p.setStatement(s, count+1);
		}
	}
}
