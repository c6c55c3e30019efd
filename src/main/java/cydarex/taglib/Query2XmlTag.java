/*
 * Renders a JDBC ResultSet or a Table as XML: one root element, one element per row, and one child
 * per column named by its label. The query may be passed as the object itself or as an attribute
 * name, which doStartTag resolves. With no id, the XML is written straight to the page. With an
 * id, type DOM stores a Document and type TEXT stores a BufferedReader over the text, under that
 * id in the tag's scope. Each error path calls release() before throwing, and doEndTag releases
 * too.
 */
package cydarex.taglib;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Query results to XML tag
 */
public class Query2XmlTag extends GenericTag {
	/** Separator */
	private static final String sep = System.getProperty("line.separator");
	/** DocumentBuilder */
	private DocumentBuilder builder;
	/** Result set */
	private Object query;
	/** Output type */
	private String type;
	/** Top level tag */
	private String tabletag = "table";
	/** Row tag */
	private String rowtag = "row";

	/** Constructor */
	public Query2XmlTag() {
		// If no parser can be configured the builder stays null, and DOM output cannot be
		// produced.
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception ex) {
			builder = null;
		}
	}

	/**
	 * Called by web application server at the end of this tag.
	 */
	public int doEndTag() throws JspException {
		release();
		return (EVAL_PAGE);
	}

	/**
	 * Called by web application server at the beginning of this tag.
	 */
	public int doStartTag() throws JspTagException {
		if (query instanceof String) {
			// The String is taken as an attribute name and replaced by the object stored there; a
			// missing attribute fails the tag.
			query = getAttribute((String)query);
			if (query == null) {
				release();
				throw new JspTagException("query object not found");
			}
		}
		if (query instanceof ResultSet) {
			ResultSet rs = (ResultSet)query;
			// Without an id there is nowhere to store a result, so the XML goes to the page's
			// writer.
			if (getId() == null) {
				try {
					ResultSetMetaData meta = rs.getMetaData();
					int cols = meta.getColumnCount();
					String label;
					JspWriter w = pageContext.getOut();
					w.println("<" + tabletag + ">");
					// Reading starts at the result set's current position and leaves it exhausted,
					// so the same set cannot be rendered twice.
					while (rs.next()) {
						w.println("<" + rowtag + ">");
						for (int i=0; i<cols; i++) {
							// JDBC columns are 1-based, hence i+1; the label is used as the
							// element name just as it is.
							label = meta.getColumnLabel(i+1);
							w.print("<" + label + ">");
							// A SQL NULL is printed as the text null, since escapeXml passes the
							// value through String.valueOf.
							w.print(escapeXml(rs.getObject(i+1)));
							w.println("</" + label + ">");
						}
						w.println("</" + rowtag + ">");
					}
					w.println("</" + tabletag + ">");
					return (EVAL_BODY_INCLUDE);
				} catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
			}
			if ("DOM".equalsIgnoreCase(type)) {
				try {
					ResultSetMetaData meta = rs.getMetaData();
					int cols = meta.getColumnCount();
					Node n, col;
					Object val;
					Document d = builder.newDocument();
					Node doc = d.createElement(tabletag);
					d.appendChild(doc);
					while (rs.next()) {
						n = d.createElement(rowtag);
						doc.appendChild(n);
						for (int i=0; i<cols; i++) {
							col = d.createElement(meta.getColumnLabel(i+1));
							n.appendChild(col);
							val = rs.getObject(i+1);
							// The DOM holds raw text, so no escaping is done here; whatever
							// serializes the Document handles it.
							if (val == null) val = "null";
							col.appendChild(d.createTextNode(val.toString()));
						}
					}
					// The Document is stored rather than printed; the page reads it later by id.
					pageContext.setAttribute(getId(), d, getScope());
					return (EVAL_BODY_INCLUDE);
				} catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
			}
			if ("TEXT".equalsIgnoreCase(type)) {
				try {
					ResultSetMetaData meta = rs.getMetaData();
					int cols = meta.getColumnCount();
					String label;
					StringBuffer sb = new StringBuffer();
					sb.append("<" + tabletag + ">" + sep);
					while (rs.next()) {
						sb.append("<" + rowtag + ">" + sep);
						for (int i=0; i<cols; i++) {
							label = meta.getColumnLabel(i+1);
							sb.append("<" + label + ">");
							sb.append(escapeXml(rs.getObject(i+1)));
							sb.append("</" + label + ">" + sep);
						}
						sb.append("</" + rowtag + ">" + sep);
					}
					sb.append("</" + tabletag + ">" + sep);
					// The same markup as the direct output is built in memory and wrapped so a
					// consumer can read it line by line.
					BufferedReader br = new BufferedReader(new StringReader(sb.toString()));
					pageContext.setAttribute(getId(), br, getScope());
					return (EVAL_BODY_INCLUDE);
				} catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
			}
		} else if (query instanceof Table) {
			Table tab = (Table)query;
			if (getId() == null) {
				try {
					int cols = tab.getColumnCount();
					String label;
					JspWriter w = pageContext.getOut();
					w.println("<" + tabletag + ">");
					// The table's own cursor drives the loop; subclasses such as NameTable also
					// refresh their public row fields on each step.
					while (tab.next()) {
						w.println("<" + rowtag + ">");
						for (int i=0; i<cols; i++) {
							label = tab.getColumnLabel(i+1);
							w.print("<" + label + ">");
							// Indexes are passed as i+1, as in the ResultSet branch.
							w.print(escapeXml(tab.getObject(i+1)));
							w.println("</" + label + ">");
						}
						w.println("</" + rowtag + ">");
					}
					w.println("</" + tabletag + ">");
					return (EVAL_BODY_INCLUDE);
				} catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
			}
			if ("DOM".equalsIgnoreCase(type)) {
				// A null builder is reported up front in this branch, before any rows are
				// consumed.
				if (builder == null) {
					release();
					throw new JspTagException("No DOM builder");
				}
				try {
					int cols = tab.getColumnCount();
					Node n, col;
					Object val;
					Document d = builder.newDocument();
					Node doc = d.createElement(tabletag);
					d.appendChild(doc);
					while (tab.next()) {
						n = d.createElement(rowtag);
						doc.appendChild(n);
						for (int i=0; i<cols; i++) {
							col = d.createElement(tab.getColumnLabel(i+1));
							n.appendChild(col);
							val = tab.getObject(i+1);
							if (val == null) val = "null";
							col.appendChild(d.createTextNode(val.toString()));
						}
					}
					pageContext.setAttribute(getId(), d, getScope());
					return (EVAL_BODY_INCLUDE);
				} catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
			}
			if ("TEXT".equalsIgnoreCase(type)) {
				try {
					int cols = tab.getColumnCount();
					String label;
					StringBuffer sb = new StringBuffer();
					sb.append("<" + tabletag + ">" + sep);
					while (tab.next()) {
						sb.append("<" + rowtag + ">" + sep);
						for (int i=0; i<cols; i++) {
							label = tab.getColumnLabel(i+1);
							sb.append("<" + label + ">");
							sb.append(escapeXml(tab.getObject(i+1)));
							sb.append("</" + label + ">" + sep);
						}
						sb.append("</" + rowtag + ">" + sep);
					}
					sb.append("</" + tabletag + ">" + sep);
					BufferedReader br = new BufferedReader(new StringReader(sb.toString()));
					pageContext.setAttribute(getId(), br, getScope());
					return (EVAL_BODY_INCLUDE);
				} catch (Exception ex) {
					release();
					throw new JspTagException(ex.getMessage());
				}
			}
		} else {
			// A resolved attribute holding anything other than a ResultSet or a Table ends up
			// here.
			release();
			throw new JspTagException("not supported");
		}
		// Reached when an id is given but type is neither DOM nor TEXT; in that case nothing is
		// written or stored.
		return (EVAL_BODY_INCLUDE);
	}

	/**
	 * Reset this object to its initial state (after this tag has been
	 * evaluated), so it can be reused (typically by some sort of tag
	 * pooling).
	 */
	public void release() {
		query = null;
		type = null;
		// The element names are reset to their defaults so a pooled instance does not keep a
		// previous page's rootname or rowname.
		tabletag = "table";
		rowtag = "row";
		super.release();
	}

	/**
	 * Setter for the query attribute.
	 * @param query query to be translated.
	 */
	public void setQuery(Object query) {
		if ((query instanceof ResultSet) ||
			(query instanceof Table)) {
			this.query = query;
		} else {
			// Any other object is kept as its string form and looked up as an attribute name in
			// doStartTag.
			this.query = query.toString();
		}
	}

	/**
	 * Setter for the result's root tag attribute.
	 * @param r tagname for root element.
	 */
	public void setRootname(Object r) {
		tabletag = r.toString();
	}

	/**
	 * Setter for the result's row tags attribute.
	 * @param r tagname for row element.
	 */
	public void setRowname(Object r) {
		rowtag = r.toString();
	}

	/**
	 * Setter for the result's type attribute.
	 * @param type exec type.
	 */
	public void setType(Object type) {
		this.type = type.toString();
	}

	/**
	 * Encode a value as XML character data.
	 * @param o value to be encoded.
	 * @return encoded text.
	 */
	private static String escapeXml(Object o) {
		// For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;, and null becomes the text null.
		String s = String.valueOf(o);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
