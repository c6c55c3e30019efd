/*
 * Fills the table from a directory search: four columns, then one row per SearchResult holding its
 * name, class name, relative flag and its Attributes object. The enumeration is closed in the
 * finally block whether or not filling succeeds.
 */
package cydarex.taglib;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

/**
 * Tabular dataset agent class for the results of a directory search: one row per entry.
 */
public class DirSearchTable extends Table {

	public DirSearchTable() {
		super();
	}

	public void populate(NamingEnumeration e) throws NamingException {
		try {
			addColumn("Name");
			addColumn("ClassName");
			addColumn("isRelative");
			addColumn("Attributes");
			// count is the index of the row just added by addRows(1), so each setField writes into
			// that new last row.
			int count = 0;
			while (e.hasMore()) {
				SearchResult info = (SearchResult)e.next();
				addRows(1);
				setField(count, 0, info.getName());
				setField(count, 1, info.getClassName());
				setField(count, 2, Boolean.valueOf(info.isRelative()));
				setField(count, 3, info.getAttributes());
				count++;
			}
		} finally {
			// An exception from close is dropped so it cannot replace one thrown by the loop.
			try {e.close();} catch (Exception ex) {}
		}
	}
}
