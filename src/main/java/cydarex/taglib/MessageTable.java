package cydarex.taglib;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * Tabular dataset agent class for Message results returned by tags.
 */
public class MessageTable extends Table {
	public String[] Props;	// use this to access the column
	public Object[] Values;	// use this to access the column
	public Object Message;	// use this to access the column

	/**
	 * Default constructor.
	 */
	public MessageTable() {
		super();
	}

	/**
	 * Constructor for a predetermined number of rows.
	 * @param r the number of rows to preallocate.
	 */
	public MessageTable(int r) {
		super(r);
	}

	/**
	 * Constructor for a predetermined number of rows and named columns.
	 * @param r the number of rows to preallocate.
	 * @param c array of column names for the data set.
	 */
	public MessageTable(int r, String[] c) {
		super(r, c);
	}

	/**
	 * Move the cursor to the next row.
	 * @return true if there is data in the next row; else false.
	 */
	public boolean next() {
		// A missing column or a value of another type sets that field to null instead of failing,
		// so callers must null-check each field after next().
		boolean r = super.next();
		if (r) {
			try {
				this.Props = (String[])getObject("Props");
			} catch (Exception ex) {
				this.Props = null;
			}
			try {
				this.Values = (Object[])getObject("Values");
			} catch (Exception ex) {
				this.Values = null;
			}
			try {
				this.Message = getObject("Message");
			} catch (Exception ex) {
				this.Message = null;
			}
		} else {
			// Past the last row all three fields are cleared, so values from the final row never
			// linger.
			this.Props = null;
			this.Values = null;
			this.Message = null;
		}
		return r;
	}

	/**
	 * Populate table with incoming messages of different types.
	 * @param p subset of properties to be populated for each message
	 *		(null if all properties are requested).
	 * @param c JMS message consumer object. The messages within this will
	 * 		be used to populate the data set
	 */
	public void populate(String[] p, MessageConsumer c)
		throws JMSException {
			String[] k;
			Object[] v; 
			int count = 0;
			// The column order fixes the indexes 0, 1 and 2 used by every setField call below.
			addColumn("Props");
			addColumn("Values");
			addColumn("Message");
			Message msg = null;
			// receiveNoWait returns null as soon as nothing is queued, so this drains only the
			// messages already waiting and never blocks.
			while ( (msg = c.receiveNoWait()) != null) {
				// The row count before this message lets the catch tell whether a row was already
				// added.
				int rows = getRowCount();
				try {
					Enumeration ne = msg.getPropertyNames();
					Vector keys = new Vector();
					Vector values = new Vector();
					String name = null;
					Object value = null;
					while (ne.hasMoreElements()) {
						name = (String)ne.nextElement();
						value = msg.getObjectProperty(name);
						keys.addElement(name);
						values.addElement(value);
					}
					// With a property list, the row keeps p's names and order, and names the
					// message lacks get null; p = {"a","b"} with only b=5 present gives {null, 5}.
					if (p != null) {
						k = p;
						v = new Object[p.length];
						for (int i=0;i<k.length;i++) {
							if (keys.contains(k[i])) {
								v[i] = values.elementAt(keys.indexOf(k[i]));
							} else {
								v[i] = null;
							}
						}
					} else {
						// Without a list, every property is kept in the order getPropertyNames
						// returned them.
						k = new String[keys.size()];
						v = new Object[values.size()];
						keys.copyInto(k);
						values.copyInto(v);
					}
					if (msg instanceof BytesMessage || msg instanceof MapMessage || msg instanceof StreamMessage) {
						// their bodies are read from the message itself
						addRows(1);
						setField(count, 0, k);
						setField(count, 1, v);
						setField(count, 2, msg);
						count++;
					} else if (msg instanceof TextMessage) {
						addRows(1);
						setField(count, 0, k);
						setField(count, 1, v);
						setField(count, 2, ((TextMessage)msg).getText());
						count++;
					} else if (msg instanceof ObjectMessage) {
						addRows(1);
						setField(count, 0, k);
						setField(count, 1, v);
						setField(count, 2, ((ObjectMessage)msg).getObject());
						count++;
					} else {
						// other message types are skipped
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// a row already added keeps the properties, with no body
					if (getRowCount() > rows) count++;
				}
			}
	}

}
