/*
 * Contract for tags that accept named properties on their outgoing message.
 */
package cydarex.taglib;

import javax.servlet.jsp.JspTagException;

public interface SendMsg {
	
	public void setProperty(String property, Object value) throws JspTagException;

}
