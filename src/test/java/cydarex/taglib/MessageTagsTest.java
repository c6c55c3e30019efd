/*
 * Sends messages through sendmsg.jsp and reads them back from the queue "orders", or puts messages
 * on that queue and reads them through readmsg.jsp. Both connect to the broker in the server's VM,
 * so the server must be started before any connection is made. The tests check text, properties,
 * priority and delivery mode. They also check that the table has one row per message, even for a
 * body that cannot be read.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

/** sendmsg and msgparam to the ActiveMQ queue "orders", and MessageTable reading it. */
public class MessageTagsTest {

	private static QueueConnection connect() throws Exception {
		// The server is started first; create=false makes the connection use the broker already
		// running and not make a new one.
		Server.base();
		QueueConnection con = new ActiveMQConnectionFactory("vm://localhost?create=false").createQueueConnection();
		con.start();
		return con;
	}

	/** Takes from the queue orders the next message that the selector (null: any) picks, or null after the timeout. */
	static TextMessage take(String selector, long timeout) throws Exception {
		QueueConnection con = connect();
		Session s = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		// receive returns null when nothing the selector picks arrives within the timeout.
		TextMessage msg = (TextMessage)s.createConsumer(s.createQueue("orders"), selector).receive(timeout);
		con.close();
		return msg;
	}

	@Test
	public void sentMessageArrivesWithPropertiesPriorityAndDelivery() throws Exception {
		String page = Server.get("/sendmsg.jsp?text=two+lamps&customer=ann&quantity=2&priority=7&delivery=NON_PERSISTENT");
		assertTrue(page, page.startsWith("200"));
		TextMessage msg = take(null, 5000);
		assertEquals("two lamps", msg.getText());
		assertEquals("ann", msg.getStringProperty("customer"));
		// The quantity property arrives as the string "2".
		assertEquals("2", msg.getStringProperty("quantity"));
		assertEquals(7, msg.getJMSPriority());
		assertEquals(DeliveryMode.NON_PERSISTENT, msg.getJMSDeliveryMode());
	}

	@Test
	public void messageTableKeepsEveryMessageAndChosenProperties() throws Exception {
		QueueConnection con = connect();
		Session s = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue orders = s.createQueue("orders");
		MessageProducer p = s.createProducer(orders);
		Message text = s.createTextMessage("first");
		text.setStringProperty("a", "1");
		text.setStringProperty("b", "2");
		p.send(text);
		// A bytes message with no properties and an integer object message give two more kinds of
		// row.
		p.send(s.createBytesMessage());
		// a class the broker does not trust: its body can't be read
		p.send(s.createObjectMessage(new java.net.URI("urn:x")));
		p.send(s.createObjectMessage(Integer.valueOf(42)));
		String page = Server.get("/readmsg.jsp?props=a,zz");
		// props=a,zz picks a and zz only: a is "1" and zz, never set, is null, and b is left out.
		assertTrue(page, page.contains("<tr><td>[a, zz]</td><td>[1, null]</td><td>first</td></tr>"));
		// A bytes message is shown by its text form, which starts with its class name.
		assertTrue(page, page.contains("<tr><td>[a, zz]</td><td>[null, null]</td><td>ActiveMQBytesMessage"));
		// The untrusted object message still has its row, with null as its body.
		assertTrue(page, page.contains("<tr><td>[a, zz]</td><td>[null, null]</td><td>null</td></tr>"));
		assertTrue(page, page.contains("<tr><td>[a, zz]</td><td>[null, null]</td><td>42</td></tr>"));
		// Five rows in all, with the four messages each in a row of its own.
		assertEquals(page, 5, page.split("<tr>").length - 1);
		// a table made with no column names still takes its columns
		new MessageTable(0, new String[0]).populate(null, s.createConsumer(orders));
		con.close();
	}

	@Test
	public void missingQueueAndStrayMsgparamFail() throws Exception {
		// A sendmsg with no queue fails with this message.
		Server.assertFails("/test/sendmsg-noqueue.jsp", "msgsrc and queue are required.");
		Server.assertFails("/test/msgparam-outside.jsp", "msgparam must be within sendmsg.");
	}
}
