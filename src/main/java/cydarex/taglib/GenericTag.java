package cydarex.taglib;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base of the tags: the scope attribute, attribute lookup by name and lenient parsing of
 * attribute text.
 */
public class GenericTag extends TagSupport {

	/** page, request, session or application; page when unset */
	private String scope = null;

	/**
	 * Finds the nearest ancestor of the named class or interface; null when there is none or the
	 * name is not a class.
	 */
	public static Tag findAncestorWithClass(Tag from, String className) {
		try {
			// Loads the class through the tag's own loader, without running its static
			// initializers.
			return findAncestorWithClass(from, Class.forName(className, false, from.getClass().getClassLoader()));
		} catch (ClassNotFoundException e) {
			// An unknown name counts as no ancestor, so the callers report the tag as misplaced.
			return null;
		}
	}

	/**
	 * Finds a page attribute by name in any scope (page, request, session, application).
	 */
	public Object getAttribute(String name) {
		return pageContext.findAttribute(name);
	}

	/**
	 * Matched ignoring case; null or any other text falls back to page scope.
	 */
	public int getScope() {
		if ("request".equalsIgnoreCase(scope)) return PageContext.REQUEST_SCOPE;
		if ("session".equalsIgnoreCase(scope)) return PageContext.SESSION_SCOPE;
		if ("application".equalsIgnoreCase(scope)) return PageContext.APPLICATION_SCOPE;
		return PageContext.PAGE_SCOPE;
	}

	/**
	 * The scope must not be null, since toString is called on it.
	 */
	public void setScope(Object scope) {
		this.scope = scope.toString();
	}

	/**
	 * Null or any text other than true or false, in any case, gives the fallback.
	 */
	protected boolean parseBoolean(String s, boolean fallback) {
		if ("true".equalsIgnoreCase(s)) return true;
		if ("false".equalsIgnoreCase(s)) return false;
		return fallback;
	}

	/**
	 * Trims first, so " 42 " gives 42; null, empty, non-numeric or out-of-int-range text gives the
	 * fallback.
	 */
	protected int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	public void release() {
		scope = null;
		super.release();
	}
}
