/*
 * Replays query results as SAX 1 events. parse takes a QueryInputSource holding a ResultSet or a
 * Table. It sends the DocumentHandler a table element with one row element per record. Each row
 * holds one element per column, named by the column label and containing the value's text.
 * setDocumentHandler must be called before parse, since docHandler is used without a check. The
 * other setters and parse(String) do nothing.
 */
package cydarex.taglib;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Locale;

import org.xml.sax.AttributeList;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;

public class QuerySAXParser implements Parser {
	protected DocumentHandler docHandler;
	/**
	 * Shared by every element, so no attributes are ever emitted.
	 */
	private static final AttributeList empty = new AttributeListImpl();

	public void parse(String systemId) throws SAXException, IOException {

	}

	public void parse(InputSource source) throws SAXException, IOException {
		if (!(source instanceof QueryInputSource))
			return;
		ResultSet query;
		Table t;
		QueryInputSource qis = (QueryInputSource) source;
		// The ResultSet path runs only when no Table is set, and the Table path needs the
		// ResultSet to be null, so a source holding both produces no events.
		if (qis.getTable() == null) {
			query = qis.getResultSet();
			try {
				ResultSetMetaData rsmeta = query.getMetaData();
				int col = rsmeta.getColumnCount();
				String s;
				docHandler.startDocument();
				docHandler.startElement("table", empty);
				while (query.next()) {
					docHandler.startElement("row", empty);
					for (int i = 0; i < col; i++) {
						// JDBC columns are 1-based, so loop index 0 reads column 1.
						s = rsmeta.getColumnLabel(i + 1);
						char ch[] = null;
						try {
							// A SQL NULL gives a null object, so toString throws; the catch turns
							// it into an empty element such as <price></price>.
							ch = query.getObject(i + 1).toString().toCharArray();
						} catch (NullPointerException ne) {
							ch = new char[0];
						}
						docHandler.startElement(s, empty);
						docHandler.characters(ch, 0, ch.length);
						docHandler.endElement(s);
					}
					docHandler.endElement("row");
				}
				docHandler.endElement("table");
				docHandler.endDocument();
			} catch (Exception exp) {
				// Any failure, including one thrown by the handler, becomes a SAXException that
				// carries only the message.
				throw new SAXException(exp.getMessage());
			}
		} else {
			if (qis.getResultSet() == null) {
				t = qis.getTable();
				try {
					String s;
					docHandler.startDocument();
					docHandler.startElement("table", empty);
					while (t.next()) {
						docHandler.startElement("row", empty);
						for (int i = 0; i < t.getColumnCount(); i++) {
							s = t.getColumnLabel(i + 1);
							char ch[] = null;
							try {
								ch = t.getObject(i + 1).toString().toCharArray();
							} catch (NullPointerException ne) {
								ch = new char[0];
							}
							docHandler.startElement(s, empty);
							docHandler.characters(ch, 0, ch.length);
							docHandler.endElement(s);
						}
						docHandler.endElement("row");
					}
					docHandler.endElement("table");
					docHandler.endDocument();
				} catch (Exception exp) {
					throw new SAXException(exp.getMessage());
				}
			}
		}
	}

	public void setDTDHandler(DTDHandler handler) {

	}

	public void setDocumentHandler(DocumentHandler handler) {
		this.docHandler = handler;
	}

	public void setEntityResolver(EntityResolver resolver) {

	}

	public void setErrorHandler(ErrorHandler handler) {

	}

	public void setLocale(Locale locale) throws SAXException {

	}
}
