/*
 * Builds a three-column table of Name, ClassName and isRelative from a naming listing, and exposes
 * the current row through public fields that next() refreshes or clears. populate adds the columns
 * only when the first pair arrives, so an empty enumeration leaves the table with no columns at
 * all. The enumeration is closed in every case, even when reading it fails.
 */
package cydarex.taglib;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Tabular dataset agent class for results returned by the lookups.
 */
public class NameTable extends Table {
	public String Name; // use this to access the column
	public String ClassName; // use this to access the column
	public boolean isRelative; // use this to access the column

	public NameTable() {
		super();
	}

	public NameTable(int r) {
		super(r);
	}

	public NameTable(int r, String[] c) {
		super(r, c);
	}

	public boolean next() {
		boolean r = super.next();
		if (r) {
			try {
				this.Name = (String)getObject("Name");
			} catch (Exception ex) {
				this.Name = null;
			}
			try {
				this.ClassName = (String)getObject("ClassName");
			} catch (Exception ex) {
				this.ClassName = null;
			}
			try {
				// A missing value or one that is not a Boolean falls back to false instead of
				// failing the row.
				this.isRelative = ((Boolean)getObject("isRelative")).booleanValue();
			} catch (Exception ex) {
				this.isRelative = false;
			}
		} else {
			this.Name = null;
			this.ClassName = null;
			this.isRelative = false;
		}
		return r;
	}

	public void populate(NamingEnumeration e) throws NamingException {
		try {
			int count = 0;
			while (e.hasMore()) {
				NameClassPair info = (NameClassPair)e.next();
				if (count==0) {
					addColumn("Name");
					addColumn("ClassName");
					addColumn("isRelative");
				}
				addRows(1);
				setField(count, 0, info.getName());
				setField(count, 1, info.getClassName());
				setField(count, 2, new Boolean(info.isRelative()));
				count++;
			}
		} finally {
			// Close errors are ignored so they cannot hide an exception already thrown by the
			// loop.
			try {e.close();} catch (Exception ex) {}
		}
	}

}
