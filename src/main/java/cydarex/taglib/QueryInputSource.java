package cydarex.taglib;

import java.sql.ResultSet;

import org.xml.sax.InputSource;

/**
 * InputSource that carries either a query result set or a table.
 */
public class QueryInputSource extends InputSource {
	private ResultSet rs;
	private Table t;

	/**
	 * Exactly one source is set and the other is null; this constructor is visible only within the
	 * package.
	 */
	QueryInputSource(Table t) {
		super();
		this.t = t;
		// not applicable when using a Table
		this.rs = null;
	}

	public QueryInputSource(ResultSet rs) {
		super();
		this.rs = rs;
		// not applicable when using a ResultSet
		this.t = null;
	}

	/**
	 * Returns null when the source was built from a Table.
	 */
	protected ResultSet getResultSet() {
		return this.rs;
	}

	protected Table getTable() {
		return this.t;
	}
}
