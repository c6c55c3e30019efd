/*
 * Sends mail through the mail.jsp page and reads what the GreenMail server received. Through host
 * and port, the test checks the sender, the two recipients of the list and the cc, the subject,
 * the custom header and the attached file. Through a mail session, it checks the subject. Refused,
 * misplaced and failing tags must fail with their messages.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import cydarex.jrun.AppServer;

/** sendmail and mailparam against the GreenMail SMTP server. */
public class MailTagsTest {

	/** The copy that the address's mailbox received. */
	private static MimeMessage received(String address) throws Exception {
		MimeMessage[] got = AppServer.mail.getReceivedMessagesForDomain(address);
		// The address must also have a user on the server, not just a message.
		assertNotNull(address, AppServer.mail.getUserManager().getUserByEmail(address));
		// At least one message must have arrived for the address; the first is returned.
		assertTrue(address, got.length > 0);
		return got[0];
	}

	@Test
	public void mailThroughHostAndPortArrivesWhole() throws Exception {
		// recipient holds two addresses split by a comma, %20 gives the subject "Order 42", and +
		// gives spaces in the body.
		String page = Server.get("/mail.jsp?sender=ann@host.test&recipient=bob@host.test,cy@host2.test"
				+ "&cc=dee@host3.test&subject=Order%2042&body=Please+ship+it.");
		assertTrue(page, page.startsWith("200"));
		MimeMessage msg = received("cy@host2.test");
		assertEquals(new InternetAddress("ann@host.test"), msg.getFrom()[0]);
		// Both addresses of the recipient list are TO recipients.
		assertEquals(2, msg.getRecipients(Message.RecipientType.TO).length);
		assertEquals(new InternetAddress("dee@host3.test"), msg.getRecipients(Message.RecipientType.CC)[0]);
		assertEquals("Order 42", msg.getSubject());
		assertEquals("cydarex.taglib", msg.getHeader("X-Sent-By")[0]);
		// Part 0 holds the body text and part 1 the attachment notice.txt.
		MimeMultipart parts = (MimeMultipart)msg.getContent();
		assertTrue(parts.getBodyPart(0).getContent().toString().trim().endsWith("Please ship it."));
		assertEquals("notice.txt", parts.getBodyPart(1).getFileName());
		assertTrue(new String(parts.getBodyPart(1).getInputStream().readAllBytes()).startsWith("This notice is attached"));
		// each address of the list, and the cc, has its copy
		received("bob@host.test");
		received("dee@host3.test");
	}

	@Test
	public void mailThroughSession() throws Exception {
		// via=session sends through a mail session instead of host and port.
		String page = Server.get("/mail.jsp?via=session&sender=ann@host.test&recipient=eve@session.test&subject=Hi&body=x");
		assertTrue(page, page.startsWith("200"));
		assertEquals("Hi", received("eve@session.test").getSubject());
	}

	@Test
	public void refusedAndFailing() throws Exception {
		Server.assertFails("/test/mail-refused.jsp", "Validation error messages from TagExtraInfo for [c:sendmail]");
		Server.assertFails("/test/mailparam-outside.jsp", "mailparam must be within sendmail.");
		// A missing attachment resource fails the page with its path.
		Server.assertFails("/test/mail-noattachment.jsp", "Could not find resource: /test/nosuch.txt");
	}
}
