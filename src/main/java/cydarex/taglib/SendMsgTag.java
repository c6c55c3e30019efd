/*
 * Sends the tag's buffered body as a JMS text message to a queue. The connection factory and the
 * queue arrive as objects or as names, and doStartTag looks the names up under java:comp/env/jms/.
 * doStartTag then opens the connection, session, sender and an empty TextMessage, and setProperty
 * can add properties to that message while the body runs. doEndTag sets the text, fills unset
 * delivery, priority and expiry from the sender's defaults, and sends. Inside an enclosing
 * Transaction tag the session is transacted and failures call t.rollback; release closes the JMS
 * objects after each run.
 */
package cydarex.taglib;

import java.rmi.RMISecurityManager;

import javax.jms.DeliveryMode;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.servlet.jsp.JspTagException;

public class SendMsgTag extends GenericBodyTag implements SendMsg {
	
	static {
		// set up security manager for security checks, unless the container has one
		if (System.getSecurityManager() == null)
			System.setSecurityManager(new RMISecurityManager());
	}
	
	/**
	 * setMsgsrc keeps only one of qfactory and qfac, so doStartTag either uses the given factory
	 * or looks up the name.
	 */
	protected QueueConnectionFactory qfactory;
	protected String qfac;
	/**
	 * setQueue keeps only one of qobj and queue, in the same way as the factory pair.
	 */
	protected Queue qobj;
	protected String queue;
	protected String username, password;
	/**
	 * These stay at -1 until set; send then takes the sender's defaults.
	 */
	protected int delivery = -1;
	protected int priority = -1;
	protected int expire = -1;
	/**
	 * Set by isWithinTransaction at the start of each run and used for the rollback calls.
	 */
	protected Transaction t;
	private QueueConnection con = null;
	private QueueSession session = null;
	private TextMessage message = null;
	private QueueSender sender = null;
	
	public int doEndTag() throws JspTagException {
		try {
			// If the tag has no body, the message text is an empty string.
			message.setText(getBodyContent() == null ? "" : getBodyContent().getString());
			if (delivery == -1) delivery = sender.getDeliveryMode();
			if (priority == -1) priority = sender.getPriority();
			// getTimeToLive returns a long, which is cast to int here before the send.
			if (expire == -1) expire = (int) sender.getTimeToLive();
			sender.send(message, delivery, priority, expire);
		}
		catch (Exception ex) {
			// rollback if we're within a transaction
			if (t != null) t.rollback();
			release();
			throw new JspTagException(ex.getMessage());
		}
		
		// dispose of tag and evaluate rest of page
		release();
		return EVAL_PAGE;
	}
	
	public int doStartTag() throws JspTagException {
		boolean	within_transaction = isWithinTransaction();
		InitialContext ic;
		
		// A factory name of "qcf" is looked up as "java:comp/env/jms/qcf".
		if (qfac != null) {
			ic = null;
			try {
				ic = new InitialContext();
				qfactory = (QueueConnectionFactory) ic.lookup(new StringBuffer("java:comp/env/jms/").append(qfac).toString());
			}
			catch (Exception ex) {
				release();
				throw new JspTagException(ex.getMessage());
			}
			finally {
				try {ic.close();} catch (Exception ig) {}
			}
		}
		if (queue != null) {
			ic = null;
			try {
				ic = new InitialContext();
				qobj = (Queue) ic.lookup(new StringBuffer("java:comp/env/jms/").append(queue).toString());
			}
			catch (Exception ex) {
				release();
				throw new JspTagException(ex.getMessage());
			}
			finally {
				try {ic.close();} catch (Exception ix) {}
			}
		}
		
		// sanity check
		if (qfactory == null || qobj == null) {
			// Reached when neither an object nor a resolvable name was given for the factory or
			// the queue.
			if (within_transaction) t.rollback();
			release();
			throw new JspTagException("msgsrc and queue are required.");
		}
		
		try {
			// Credentials are used only when both the username and the password are set.
			if (username == null || password == null)
				con = qfactory.createQueueConnection();
			else
				con = qfactory.createQueueConnection(username, password);
			
			// The session is transacted only inside a Transaction tag, which matches the rollback
			// calls on the failure paths.
			if (within_transaction) session = con.createQueueSession(true, QueueSession.AUTO_ACKNOWLEDGE);
			else session = con.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			sender = session.createSender(qobj);
			// Passing false lets the provider assign a message ID to each sent message.
			sender.setDisableMessageID(false);
			message = session.createTextMessage();
		
			return EVAL_BODY_BUFFERED;
		}
		catch (Exception ex) {
			if (within_transaction) t.rollback();
			release();
			throw new JspTagException(ex.getMessage());
		}
	}
	
	private boolean isWithinTransaction() {
		// t becomes the nearest enclosing Transaction tag or null; the within_transaction result
		// depends on this assignment.
		t = (Transaction) findAncestorWithClass(this, "cydarex.taglib.Transaction");
		if (t != null) return true;
		else return false;
	}
	
	/**
	 * Closes the JMS objects in the reverse order of creation. Each close is wrapped on its own,
	 * so a null or failing close still lets the others run.
	 */
	public void release() {
		qfactory = null;
		qfac = null;
		qobj = null;
		queue = null;
		username = null;
		password = null;
		delivery = -1;
		priority = -1;
		expire = -1;
		
		// try closing connections
		try {sender.close();} catch (Exception ig) {}
		try {session.close();} catch (Exception ig) {}
		try {con.close();} catch (Exception ig) {}
		
		sender = null;
		session = null;
		con = null;
		t = null;
	}
	
	/**
	 * The match ignores case, so "persistent" also works; any other value leaves delivery
	 * unchanged.
	 */
	public void setDelivery(Object vdelivery) {
		String sdelivery = vdelivery.toString();
		if ("PERSISTENT".equalsIgnoreCase(sdelivery))
			delivery = DeliveryMode.PERSISTENT;
		else if ("NON_PERSISTENT".equalsIgnoreCase(sdelivery))
			delivery = DeliveryMode.NON_PERSISTENT;
	}
	
	public void setExpire(int expire) {this.expire = expire;}
	
	public void setExpire(Object vexpire) {
		if (vexpire instanceof Integer) expire = ((Integer) vexpire).intValue();
		else expire = parseInt(vexpire.toString(), expire);
	}
	
	public void setMsgsrc(Object msrc) {
		if (msrc instanceof QueueConnectionFactory) {
			qfactory = (QueueConnectionFactory) msrc;
			qfac = null;
		}
		else {
			qfac = msrc.toString();
			qfactory = null;
		}
	}
	
	public void setPassword(Object password) {this.password = password.toString();}
	
	public void setPriority(int priority) {this.priority = priority;}
	
	public void setPriority(Object vpriority) {
		if (vpriority instanceof Integer) priority = ((Integer) vpriority).intValue();
		else priority = parseInt(vpriority.toString(), priority);
	}
	
	/**
	 * message exists only between doStartTag and doEndTag, so calls outside that window fail and
	 * are rethrown as JspTagException.
	 */
	public void setProperty(String name, Object value) throws JspTagException {
		try {message.setObjectProperty(name, value);}
		catch (Exception ex) {throw new JspTagException(ex.getMessage());}
	}
	
	public void setQueue(Object vqueue) {
		if (vqueue instanceof Queue) {
			qobj = (Queue) vqueue;
			queue = null;
		}
		else {
			queue = vqueue.toString();
			qobj = null;
		}
	}
	
	public void setUsername(Object username) {this.username = username.toString();}
	
} // end SendMsgTag class
