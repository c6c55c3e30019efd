/*
 * Holds the parts of a SELECT: the columns, the table and an optional where. toString renders
 * them, so columns {a,b} and table t give "[ a b]\nTable = t\n".
 */
package cydarex.taglib;

public class SelectStmt {
	public String columns[];
	public String table;
	public Object where;

	public String toString() {
		String ret = "";
		String ns;
		if (columns != null) {
			ns = "[";
			for (int i = 0; i < columns.length; i++)
				ns = ns + " " + columns[i];
			ns = ns + "]\n";
		} else
			ns = "[All Columns]\n";
		ret = ret + ns;
		ret = ret + "Table = " + table + "\n";
		if (where != null)
			ret = ret + "Where = " + where.toString() + "\n";
		return ret;
	}
}
