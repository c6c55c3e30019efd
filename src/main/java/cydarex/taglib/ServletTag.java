/*
 * Includes a servlet chosen by name from the servlet context. Nested servletparam tags fill nvh
 * through setServletParam while the body runs. doEndTag copies each pair onto the request as an
 * attribute, flushes the page output so that earlier content comes first, includes the servlet and
 * then resets the tag.
 */
package cydarex.taglib;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspTagException;

public class ServletTag extends GenericBodyTag implements Servlet {

	private String code = null;
	/**
	 * Maps parameter names to values; a repeated name keeps only its latest value.
	 */
	private Hashtable nvh = new Hashtable();
	
	public int doEndTag() throws JspTagException {
		// getNamedDispatcher returns null for an unknown name; the include below then fails and is
		// reported as a JspTagException.
		RequestDispatcher rd = pageContext.getServletContext().getNamedDispatcher(code);
		ServletRequest req = pageContext.getRequest();
		ServletResponse resp = pageContext.getResponse();
		Enumeration e=nvh.keys();
		String name=null;
		
		// push servletparams as attributes
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			// The attributes stay on the request after the include, so the rest of the page can
			// still see them.
			req.setAttribute(name, nvh.get(name));
		}
		
		// attempt request dispatch
		try {pageContext.getOut().flush(); rd.include(req, resp);} // use include so we can return
		catch (Exception me) {
			release();
			throw new JspTagException(me.getMessage());
		}
		
		// dispose of tag and evaluate rest of page
		release();
		return EVAL_PAGE;
	}
	
	public int doStartTag() throws JspTagException {
		if (code == null) {
			release();
			throw new JspTagException("code is null.");
		}
		return EVAL_BODY_BUFFERED;
	}
	
	public String getCode() {return code;}
	
	public void release() {
		code = null;
		nvh.clear();
		super.release();
	}
	
	public void setCode(Object code) {this.code = code.toString();}
	
	/**
	 * Null names or values are ignored and never reach the request.
	 */
	public void setServletParam(String name, Object value) {
		if (name == null || value == null) return;
		else nvh.put(name, value);
	}
	
} // end ServletTag class
