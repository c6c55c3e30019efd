/*
 * A Table that loads a JDBC ResultSet through populate and, each time next moves forward, copies
 * the current row into Values, indexed like Names. populate must run first, since Names is set
 * nowhere else.
 */
package cydarex.taglib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class QueryTable extends Table {
	public String Names[];
	public Object Values[];

	public QueryTable() {
		super();
	}

	public QueryTable(int rows) {
		super(rows);
	}

	public QueryTable(int rows, String colnames[]) {
		super(rows, colnames);
	}

	public boolean next() {
		boolean ret = super.next();
		if (ret) {
			// A fresh array is made for each row, and a column that fails to read is stored as
			// null.
			Values = new Object[Names.length];
			for (int i = 0; i < Values.length; i++)
				try {
					Values[i] = getObject(i + 1);
				} catch (Exception e) {
					Values[i] = null;
				}
		}
		else
			Values = null;
		return ret;
	}

	public void populate(ResultSet rs) throws SQLException {
		ResultSetMetaData rsmeta = rs.getMetaData();
		int size = rsmeta.getColumnCount();
		int row = 0;
		try {
			for (int i = 0; i < size; i++)
				addColumn(rsmeta.getColumnLabel(i + 1));
			while (rs.next()) {
				addRows(1);
				for (int i = 0; i < size; i++)
					setField(row, i, rs.getObject(i + 1));
				row++;
			}
			Names = getColumnNames();
		} catch (Exception exp) {
			throw new SQLException(exp.getMessage());
		}
	}
}
