/*
 * Builds an SMTP mail message from JSP tag attributes and the tag body, then sends it. The setters
 * store host, port, timeout, session, addresses and subject. doStartTag gets a mail Session and
 * creates the MimeMessage with its headers and an empty multipart. doAfterBody adds the body text
 * as a part, and setHeader can change msg only after doStartTag has created it. doEndTag appends
 * the collected attachments, sends the message and calls release on both the success path and the
 * failure path.
 */
package cydarex.taglib;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.URLDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.InitialContext;
import javax.servlet.jsp.JspTagException;

public class SendMailTag extends GenericBodyTag implements SendMail {	
	/**
	 * Set to true by the static initializer when java.util.Iterator can be loaded; it gates the
	 * Iterator branch of the address setters.
	 */
	private static boolean jdk12 = false;
	
	private String host;
	/**
	 * The defaults 25 and 30000 are also what release restores; both are written into the session
	 * properties only when no session is given.
	 */
	private int port = 25;
	private int timeout = 30000;
	/**
	 * Holds either a javax.mail.Session or a String that doStartTag resolves through JNDI; null
	 * makes doStartTag build a session from host, port and timeout.
	 */
	private Object session;
	private InternetAddress sender;
	private InternetAddress[] recipient;
	private InternetAddress[] cc;
	private InternetAddress[] bcc;
	private String subject;
	private MimeMessage msg = null;
	private MimeMultipart mp = null;
	/**
	 * MimeBodyParts collected by setAttachment at any time; doEndTag adds them after the body
	 * part, so attachments always follow the text.
	 */
	private Vector attachments = new Vector();
	
	static {
		try {
			Class.forName("java.util.Iterator");
			jdk12 = true;
		} catch (Exception ignored) {}
	}
	
	/**
	 * setBody turns the buffered body into a text part of mp; returning SKIP_BODY evaluates the
	 * body once, so exactly one text part comes from it.
	 */
	public int doAfterBody() throws JspTagException {
		// grab body
		setBody(getBodyContent().getString());
		
		// don't reprocess
		return SKIP_BODY;
	}
	
	public int doEndTag() throws JspTagException {
		try {
			// add attachments to body
			for (int i=0; i<attachments.size(); i++) {
				mp.addBodyPart((MimeBodyPart) attachments.elementAt(i));
			}
			
			// Per the check below, a body-only message such as "Hello" is sent as plain text
			// rather than as a one-part multipart.
			msg.setSentDate(new Date());
			// simplify msg if just one text/plain body part
			if (mp.getCount() == 1 && mp.getBodyPart(0).getContentType().equals("text/plain"))
				msg.setText(mp.getBodyPart(0).getContent().toString());
			else msg.setContent(mp);
			// saveChanges updates the message headers, such as Content-Type, to match the content
			// that was just set.
			msg.saveChanges();
			Transport.send(msg);
		}
		catch (Exception me) {
			// Resets the tag before rethrowing, so a failed send leaves no addresses or
			// attachments for the next use; only the exception message is kept.
			release();
			throw new JspTagException(me.getMessage());
		}
		
		// dispose of objects
		release();
		
		// evaluate rest of page
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspTagException {
		try {
			
			// get mail Session
			Session s = null;
			
			// With no session, the host, port and timeout are written into a copy of the JVM-wide
			// system properties, for a session of this tag's own.
			if (session == null) {
				Properties properties = (Properties) System.getProperties().clone();
				properties.put("mail.smtp.host", host);
				// Session properties take strings, so for example port 2525 is stored as "2525".
				properties.put("mail.smtp.port", String.valueOf(port));
				properties.put("mail.smtp.timeout", String.valueOf(timeout));
				s = Session.getInstance(properties, null);
			}
			else if (session instanceof String) {
				// If new InitialContext() fails, ictx stays null, and the close in the finally
				// block then throws an exception that is ignored.
				InitialContext ictx = null;
				try {
					ictx = new InitialContext();
					// A session name of "smtp" is looked up as "java:comp/env/mail/smtp".
					s = (Session) ictx.lookup(new StringBuffer("java:comp/env/mail/").append(session).toString());
				}
				catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
				finally {try {ictx.close();} catch (Exception ignore) {}}
			}
			else if (session instanceof Session) s = (Session) session;
			else {
				release();
				throw new JspTagException("Session is neither a name nor a mail session object.");
			}	
									
			// Create the message
			msg = new MimeMessage(s);
			// Set message attributes and body
			msg.setFrom(sender);
			// A null address list leaves that header off the message; the setters set these lists
			// to null when parsing fails.
			if (recipient != null) msg.setRecipients(Message.RecipientType.TO, recipient);
			if (cc != null) msg.setRecipients(Message.RecipientType.CC, cc);
			if (bcc != null) msg.setRecipients(Message.RecipientType.BCC, bcc);
			msg.setSubject(subject);
			// mp starts empty; the body part and the attachments are added to it later.
			mp = new MimeMultipart();
		}
		catch (Exception ex) {
			release();
			throw new JspTagException(ex.getMessage());
		}
		
		// process body of sendmail
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Restores the defaults and empties attachments; doEndTag calls it on every exit and
	 * doStartTag calls it on each error, so a reused tag instance starts clean.
	 */
	public void release() {
		// release local variables
		host = null;
		port = 25;
		timeout = 30000;
		session = null;
		sender = null;
		recipient = null;
		cc = null;
		bcc = null;
		subject = null;
		msg = null;
		mp = null;
		attachments.removeAllElements();
	}

	public void setAttachment(URL attachment) {
		MimeBodyPart mbp = new MimeBodyPart();
		
		try {
			URLDataSource urlds = new URLDataSource(attachment);
			mbp.setDataHandler(new DataHandler(urlds));
			String url = attachment.toString();
			mbp.setFileName(url.substring(url.lastIndexOf("/")+1));
			attachments.addElement(mbp);
		}
		catch (Exception me) {me.printStackTrace();}
	}

	/**
	 * InternetAddress values and arrays are used as given. String[] entries are parsed one by one,
	 * and an Enumeration or Iterator is first copied into a String[] and parsed recursively. Any
	 * other value is split on commas. If any entry fails to parse, bcc becomes null.
	 */
	public void setBcc(Object vbcc) {
		if (vbcc instanceof InternetAddress) {
			bcc = new InternetAddress[1];
			bcc[0] = (InternetAddress) vbcc;
		}
		else if (vbcc instanceof InternetAddress[]) bcc = (InternetAddress[]) vbcc;
		else if (vbcc instanceof String[]) {
			try {
				String[] addresses = (String[]) vbcc;
				bcc = new InternetAddress[addresses.length];
				for (int i=0; i<addresses.length; i++)
					bcc[i] = new InternetAddress(addresses[i]);
			}
			catch (Exception e) {bcc = null;}
		}
		else if (vbcc instanceof Enumeration) {
			Enumeration ri = (Enumeration) vbcc;
			Vector v = new Vector();
			while (ri.hasMoreElements()) {
				v.addElement(ri.nextElement());
			}
			String[] vs = new String[v.size()];
			v.copyInto(vs);
			setBcc(vs);
		}
		else if (jdk12 && vbcc instanceof Iterator) {
			Iterator it = (Iterator) vbcc;
			Vector v = new Vector();
			while (it.hasNext()) v.addElement(it.next());
			String[] vs = new String[v.size()];
			v.copyInto(vs);
			setBcc(vs);
		}
		else {
			String vbcc2 = vbcc.toString();
			try {
				StringTokenizer st = new StringTokenizer(vbcc2, ",");
				// countTokens sizes the array up front; StringTokenizer skips empty tokens, so
				// "a@x, ,b@y" yields tokens "a@x", " " and "b@y", and the blank one fails after
				// trimming.
				bcc = new InternetAddress[st.countTokens()];
				int idx = 0;
				while (st.hasMoreTokens()) {
					// Trimming lets "a@x, b@y" produce two addresses with no leading space.
					bcc[idx] = new InternetAddress(st.nextToken().trim());
					idx++;
				}
			}
			catch (Exception e) {bcc = null;}
		}
	}

	/**
	 * mp exists only after doStartTag; if adding the part fails, the stack trace is printed and
	 * the text is lost.
	 */
	public void setBody(String body) {
		MimeBodyPart mbp = new MimeBodyPart();
		
		try {
			mbp.setText(body);
			mp.addBodyPart(mbp);
		}
		catch (Exception me) {me.printStackTrace();}
	}

	/**
	 * Uses the same conversion rules as setBcc and sets cc to null if any entry cannot be parsed.
	 */
	public void setCc(Object vcc) {
		if (vcc instanceof InternetAddress) {
			cc = new InternetAddress[1];
			cc[0] = (InternetAddress) vcc;
		}
		else if (vcc instanceof InternetAddress[]) cc = (InternetAddress[]) vcc;
		else if (vcc instanceof String[]) {
			try {
				String[] addresses = (String[]) vcc;
				cc = new InternetAddress[addresses.length];
				for (int i=0; i<addresses.length; i++)
					cc[i] = new InternetAddress(addresses[i]);
			}
			catch (Exception e) {cc = null;}
		}
		else if (vcc instanceof Enumeration) {
			Enumeration ri = (Enumeration) vcc;
			Vector v = new Vector();
			while (ri.hasMoreElements()) {
				v.addElement(ri.nextElement());
			}
			String[] vs = new String[v.size()];
			v.copyInto(vs);
			setCc(vs);
		}
		else if (jdk12 && vcc instanceof Iterator) {
			Iterator it = (Iterator) vcc;
			Vector v = new Vector();
			while (it.hasNext()) v.addElement(it.next());
			String[] vs = new String[v.size()];
			v.copyInto(vs);
			setCc(vs);
		}
		else {
			String vcc2 = vcc.toString();
			try {
				StringTokenizer st = new StringTokenizer(vcc2, ",");
				cc = new InternetAddress[st.countTokens()];
				int idx = 0;
				while (st.hasMoreTokens()) {
					cc[idx] = new InternetAddress(st.nextToken().trim());
					idx++;
				}
			}
			catch (Exception e) {cc = null;}
		}
	}

	public void setHeader(String name, String value) {
		try {msg.setHeader(name, value);}
		catch (Exception me) {me.printStackTrace();}
	}

	public void setHost(Object host) {this.host = host.toString();}

	public void setPort(int port) {this.port = port;}
	
	/**
	 * An Integer is used directly; any other value goes through parseInt, with the current port as
	 * the second argument.
	 */
	public void setPort(Object vport) {
		if (vport instanceof Integer) port = ((Integer) vport).intValue();
		else port = parseInt(vport.toString(), port);
	}
	
	/**
	 * Uses the same conversion rules as setBcc; a parse failure leaves recipient null, so no TO
	 * header is set.
	 */
	public void setRecipient(Object vrecipient) {
		if (vrecipient instanceof InternetAddress) {
			recipient = new InternetAddress[1];
			recipient[0] = (InternetAddress) vrecipient;
		}
		else if (vrecipient instanceof InternetAddress[]) recipient = (InternetAddress[]) vrecipient;
		else if (vrecipient instanceof String[]) {
			try {
				String[] addresses = (String[]) vrecipient;
				recipient = new InternetAddress[addresses.length];
				for (int i=0; i<addresses.length; i++)
					recipient[i] = new InternetAddress(addresses[i]);
			}
			catch (Exception e) {recipient = null;}
		}
		else if (vrecipient instanceof Enumeration) {
			Enumeration ri = (Enumeration) vrecipient;
			Vector v = new Vector();
			while (ri.hasMoreElements()) {
				v.addElement(ri.nextElement());
			}
			String[] vs = new String[v.size()];
			v.copyInto(vs);
			setRecipient(vs);
		}
		else if (jdk12 && vrecipient instanceof Iterator) {
			Iterator it = (Iterator) vrecipient;
			Vector v = new Vector();
			while (it.hasNext()) v.addElement(it.next());
			String[] vs = new String[v.size()];
			v.copyInto(vs);			
			setRecipient(vs);
		}
		else {
			String vrecipient2 = vrecipient.toString();
			try {
				StringTokenizer st = new StringTokenizer(vrecipient2, ",");
				recipient = new InternetAddress[st.countTokens()];
				int idx = 0;
				while (st.hasMoreTokens()) {
					recipient[idx] = new InternetAddress(st.nextToken().trim());
					idx++;
				}
			}
			catch (Exception e) {recipient = null;}
		}		
	}

	/**
	 * If the value cannot be parsed as an address, sender becomes null.
	 */
	public void setSender(Object vsender) {
		if (vsender instanceof InternetAddress) sender = (InternetAddress) vsender;
		else {
			try {sender = new InternetAddress(vsender.toString());}
			catch (Exception e) {sender = null;}
		}
	}

	/**
	 * Any value that is not a Session is kept as its string form and used in doStartTag as a JNDI
	 * name under java:comp/env/mail/.
	 */
	public void setSession(Object session) {
		if (session instanceof Session) this.session = session;
		else this.session = session.toString();
	}
	
	public void setSubject(Object subject) {this.subject = subject.toString();}
	
	public void setTimeout(int timeout) {this.timeout = timeout;}
	
	/**
	 * An Integer is used directly; any other value goes through parseInt, with the current timeout
	 * as the second argument.
	 */
	public void setTimeout(Object vtimeout) {
		if (vtimeout instanceof Integer) timeout = ((Integer) vtimeout).intValue();
		else timeout = parseInt(vtimeout.toString(), timeout);
	}
	
} // end SendMailTag class
