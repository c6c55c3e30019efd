package cydarex.taglib;

import javax.servlet.jsp.JspTagException;

/**
 * Parameter definition tag for sendMessage calls.
 */
public class MsgParamTag extends GenericTag {
	/** Variable name */
	private String name = null;
	/** Value */
	private Object value = null;
	/** Handle to parent */
	private SendMsg t = null;
	/** Constructor */
	public MsgParamTag() {}
	/**
	 * Called by web application server at the end of this tag.
	 */
	public int doEndTag() throws JspTagException {
		// A name without a value, or a value with a missing or empty name, is rejected.
		if ((this.name != null && this.value == null)
				|| ((this.name == null || this.name.length() == 0) && this.value != null)) {
			// The state is cleared before throwing so a pooled instance does not carry this tag's
			// values.
			release();
			throw new JspTagException("either name or value is missing.");
		}
		t.setProperty(name, value);
		release();
		return (EVAL_PAGE);
	}
	/**
	 * Called by web application server at the beginning of this tag.
	 */
	public int doStartTag() throws JspTagException {
		// The enclosing sendmsg tag receives the name/value pair in doEndTag; without one the tag
		// fails here.
		t = (SendMsg)findAncestorWithClass(this, "cydarex.taglib.SendMsg");
		if (t == null) {
			release();
			throw new JspTagException("msgparam must be within sendmsg.");
		}
		return (EVAL_BODY_INCLUDE);
	}
	/**
	 * Reset this object to its initial state (after this tag has been
	 * evaluated), so it can be reused (typically by some sort of tag
	 * pooling).
	 */
	public void release() {
		name = null;
		value = null;
		t = null;
	}
	/**
	 * Define the name for the parameter.
	 * @param n name of parameter
	 */
	public void setName(Object n) {
		// Any object is turned into its string; a null name throws NullPointerException.
		name = n.toString();
	}
	/**
	 * Store the value (dynamic value - changes to the variable are
	 * captured).
	 * @param v value for the parameter
	 */
	public void setValue(Object v) {
		value = v;
	}
}
