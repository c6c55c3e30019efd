/*
 * Keeps the BodyContent the container hands to a buffered tag and drops it on release. doInitBody
 * does nothing, so the body starts with no setup.
 */
package cydarex.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Base of the tags that buffer their body.
 */
public class GenericBodyTag extends GenericTag implements BodyTag {

	private BodyContent bodyContent = null;

	public void doInitBody() throws JspException {
	}

	public BodyContent getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(BodyContent b) {
		bodyContent = b;
	}

	public void release() {
		bodyContent = null;
		super.release();
	}
}
