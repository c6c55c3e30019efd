/*
 * Drives transaction.jsp, which inserts two item rows and sends a message on the orders queue
 * inside one user transaction. The tests then confirm through sql.jsp and MessageTagsTest.take
 * that either all of it was committed or none of it was. Each test uses its own ids (101, 201,
 * 301) because the database and the queue are shared.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import org.junit.Test;

/** transaction: nested sql tags run through the Txn bean, and a sendmsg, in one user transaction. */
public class TransactionTagTest {

	@Test
	public void bothInsertsAndMessageCommitted() throws Exception {
		String page = Server.get("/transaction.jsp?first=101&second=102");
		assertTrue(page, page.startsWith("200") && page.contains("Committed items 101 and 102"));
		page = Server.get("/sql.jsp");
		assertTrue(page, page.contains("<td>101</td><td>gift box</td>") && page.contains("<td>102</td><td>gift wrap</td>"));
		// Waits up to 5000 ms for a message whose property first equals 101.
		javax.jms.TextMessage msg = MessageTagsTest.take("first = 101", 5000);
		assertEquals("items 101 and 102", msg.getText());
		// sendmsg without delivery or priority: the JMS defaults
		assertEquals(4, msg.getJMSPriority());
		assertEquals(javax.jms.DeliveryMode.PERSISTENT, msg.getJMSDeliveryMode());
	}

	@Test
	public void failingSecondStatementLeavesNoRowNorMessage() throws Exception {
		// Id 1 already belongs to pencil, so the second insert breaks the constraint.
		Server.assertFails("/transaction.jsp?first=201&second=1", "integrity constraint violation");
		assertFalse(Server.get("/sql.jsp").contains("<td>201</td>"));
		// Null after the 1000 ms wait means no message was committed.
		assertNull(MessageTagsTest.take("first = 201", 1000));
	}

	@Test
	public void driverSyntaxRefusedAndFirstInsertRolledBack() throws Exception {
		Server.assertFails("/test/txn-refused.jsp?id=301", "unsupported type for transaction.");
		String page = Server.get("/sql.jsp");
		assertTrue(page, page.contains("<td>1</td><td>pencil</td>") && !page.contains("<td>301</td>"));
	}
}
