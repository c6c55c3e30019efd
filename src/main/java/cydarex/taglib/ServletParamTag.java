/*
 * Hands one name/value pair to the nearest enclosing Servlet tag. doStartTag checks that the tag
 * is nested and that both values are set. doEndTag then passes the name as a string, with the
 * value, to setServletParam.
 */
package cydarex.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class ServletParamTag extends GenericTag {
	
	private Object name = null;
	private Object value = null;
	private Servlet parent = null;
	
	/**
	 * parent is set only by a successful doStartTag, which also checks that name and value are not
	 * null.
	 */
	public int doEndTag() throws JspException {
		// push parameter to servlet parent
		parent.setServletParam(name.toString(), value);
		return EVAL_PAGE;
	}
	
	public int doStartTag() throws JspException {
		// get parent tag
		Tag tag = findAncestorWithClass(this, "cydarex.taglib.Servlet");

		// must be within a servlet tag
		if (tag == null)
			throw new JspException("servletparam must be within servlet.");

		// sanity check
		if (name == null || value == null)
			throw new JspException("'name' is null or 'value' is null.");
		
		parent = (Servlet) tag;
		// The body is included as is, so nested content is written to the page.
		return EVAL_BODY_INCLUDE;
	}
	
	public void release() {
		name = null;
		value = null;
		parent = null;
		super.release();
	}
	
	public void setName(Object name) {this.name = name;}
	
	public void setValue(Object value) {this.value = value;}
	
} // end ServletParamTag class
