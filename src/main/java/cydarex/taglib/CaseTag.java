package cydarex.taglib;

import javax.servlet.jsp.JspTagException;

/**
 * This class handles the case tag: its body runs when its value is true and the enclosing switch
 * lets it, so only the first true case of a switch runs.
 */
public class CaseTag extends GenericTag {
	private boolean value = false;

	public int doStartTag() throws JspTagException {
		// A missing switch, or a Switch class that can't be loaded, both land here.
		Switch s = (Switch)findAncestorWithClass(this, "cydarex.taglib.Switch");
		if (s == null) {
			// Resets value before the throw, so a reused tag instance does not carry it.
			release();
			throw new JspTagException("case must be within switch.");
		}
		return s.eval(value) ? EVAL_BODY_INCLUDE : SKIP_BODY;
	}

	public void release() {
		value = false;
		super.release();
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
