/*
 * Declares a named variable with a default value. At the end of the tag the default is stored
 * under the tag's id in its scope only if no attribute of that name exists there yet, so a value
 * set earlier keeps priority. The typed setDefault overloads box primitives into their wrapper
 * objects.
 */
package cydarex.taglib;

import javax.servlet.jsp.JspException;

/**
 * Command parameter input tag.
 */
public class ParamTag extends GenericTag {

	/** Parameter data type */
	private String type;
	/** Default value of parameter */
	private Object def;

	public ParamTag() {
	}

	public int doEndTag() throws JspException {
		if (pageContext.getAttribute(this.getId(), getScope()) == null) {
			pageContext.setAttribute(this.getId(), def, getScope());
		}
		return (EVAL_PAGE);
	}

	/**
	 * Only allowed as a top-level tag.
	 */
	public int doStartTag() throws JspException {
		// Any enclosing tag handler makes the parent non-null, so the tag is rejected when nested
		// at all.
		if (this.getParent() != null) {
			throw new JspException("Param tag must be a top-level tag.");
		}
		return (EVAL_BODY_INCLUDE);
	}

	public void release() {
		type = null;
		def = null;
		super.release();
	}

	public void setDefault(byte def) {
		this.def = new Byte(def);
	}

	public void setDefault(double def) {
		this.def = new Double(def);
	}

	public void setDefault(float def) {
		this.def = new Float(def);
	}

	public void setDefault(int def) {
		this.def = new Integer(def);
	}

	public void setDefault(long def) {
		this.def = new Long(def);
	}

	public void setDefault(Object def) {
		this.def = def;
	}

	public void setDefault(short def) {
		this.def = new Short(def);
	}

	public void setDefault(boolean def) {
		this.def = new Boolean(def);
	}

	public void setType(Object type) {
		this.type = type.toString();
	}

}
