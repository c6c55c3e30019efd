package cydarex.taglib;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * Tabular dataset agent class for the attributes of a directory entry: one row per value.
 */
public class AttributeTable extends Table {

	public AttributeTable() {
		super();
	}

	/**
	 * One row per value, so an attribute with two values gives two rows with the same ID, and an
	 * attribute with no values gives none.
	 */
	public void populate(Attributes attrs) throws NamingException {
		addColumn("ID");
		addColumn("Value");
		int count = 0;
		NamingEnumeration all = attrs.getAll();
		while (all.hasMore()) {
			Attribute attr = (Attribute)all.next();
			NamingEnumeration values = attr.getAll();
			while (values.hasMore()) {
				addRows(1);
				setField(count, 0, attr.getID());
				setField(count, 1, values.next());
				count++;
			}
		}
	}
}
