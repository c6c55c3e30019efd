package cydarex.taglib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Renders an HTML select inside a Form tag. Options come from a Dictionary, Map, ResultSet or
 * Table. required=true adds a JavaScript check to the enclosing form.
 */
public class SelectTag extends GenericBodyTag {
	private static boolean jdk12 = false;
	private Hashtable attr_list = new Hashtable();
	private boolean required = false;
	private String onerror = null;
	private Object srs = null;
	private String selected = null;
	private String value = null;
	private String display = null;
	private Form parent = null;

	static {
		try {
			Class.forName("java.util.Map");
			jdk12 = true;
		} catch (Exception cnfe) {
			jdk12 = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspTagException {
		String cr = System.getProperty("line.separator");
		JspWriter out = pageContext.getOut();
		try {
			// The buffered body, such as hand-written option tags, is written before the generated
			// options.
			if (getBodyContent() != null)
				getBodyContent().writeOut(out);
			if (srs instanceof Dictionary) {
				Dictionary options = (Dictionary) srs;
				Enumeration k = options.keys();
				while (k.hasMoreElements()) {
					out.print("<option value=\"");
					Object item = k.nextElement();
					String key = item.toString();
					String val = options.get(item).toString();
					out.print(escapeHtml(key));
					out.print("\"");
					// Only an exact string match with selected marks an option as selected.
					if (key != null && key.equals(selected))
						out.print(" selected");
					out.print(">");
					out.print(escapeHtml(val));
					out.println("</option>");
				}
			} else if (srs instanceof ResultSet) {
				ResultSet rs = (ResultSet) srs;
				ResultSetMetaData rsmeta = rs.getMetaData();
				if (value == null)
					value = rsmeta.getColumnLabel(1);
				// Without a display column, the option text comes from the same column as the
				// value.
				if (display == null)
					display = value;
				// The ResultSet is read to its end, so another tag using it gets no options unless
				// it is repositioned.
				while (rs.next()) {
					out.print("<option value=\"");
					// Columns are looked up by label. A SQL NULL in the value or display column
					// makes toString throw, and the whole tag fails.
					String key = rs.getObject(value).toString();
					out.print(escapeHtml(key));
					out.print("\"");
					if (key != null && key.equals(selected))
						out.print(" selected");
					out.print(">");
					out.print(escapeHtml(rs.getObject(display).toString()));
					out.println("</option>");
				}
			} else if (srs instanceof Table) {
				Table rs = (Table) srs;
				if (value == null)
					value = rs.getColumnLabel(1);
				if (display == null)
					display = value;
				while (rs.next()) {
					out.print("<option value=\"");
					String key = rs.getObject(value).toString();
					out.print(escapeHtml(key));
					out.print("\"");
					if (key != null && key.equals(selected))
						out.print(" selected");
					out.print(">");
					out.print(escapeHtml(rs.getObject(display).toString()));
					out.println("</option>");
				}
			} else if (jdk12 && srs instanceof Map) {
				Map options = (Map) srs;
				Iterator k = options.keySet().iterator();
				while (k.hasNext()) {
					out.print("<option value=\"");
					Object item = k.next();
					String key = item.toString();
					String val = options.get(item).toString();
					out.print(escapeHtml(key));
					out.print("\"");
					if (key != null && key.equals(selected))
						out.print(" selected");
					out.print(">");
					out.print(escapeHtml(val));
					out.println("</option>");
				}
			}
			out.print("</select>");
			// This handler name is used when no onError attribute was given.
			if (onerror == null)
				onerror = "_allr_onError";
			// doStartTag has already checked that NAME is present.
			String msg = "Error in " + attr_list.get("NAME") + ".";
			String my_name = attr_list.get("NAME").toString();
			if (required) {
				StringBuffer buf = new StringBuffer();
				// For NAME "color" and the default handler, this builds: if
				// (!_allr_hasValue(_allr_this.color, "SELECT" )) { if (!_allr_onError(_allr_this,
				// _allr_this.color, _allr_this.color.value, "Error in color.")) { return false; }
				// }
				buf.append("    if (!_allr_hasValue(_allr_this.");
				buf.append(my_name);
				buf.append(", \"SELECT\" )) {");
				buf.append(cr);
				buf.append("        if (!");
				buf.append(onerror);
				buf.append("(_allr_this, _allr_this.");
				buf.append(my_name);
				buf.append(", _allr_this.");
				buf.append(my_name);
				buf.append(".value, \"");
				buf.append(msg);
				buf.append("\")) {");
				buf.append(cr);
				buf.append("            return false;");
				buf.append(cr);
				buf.append("        }");
				buf.append(cr);
				buf.append("    }");
				buf.append(cr);
				// Tells the enclosing Form that the generated script calls these helper functions.
				parent.useOnError();
				parent.useHasValue();
				parent.setJavascriptFunction(buf.toString());
			}
		} catch (Exception exp) {
			throw new JspTagException(exp.getMessage());
		} finally {
			// Runs even on failure and clears parent, so parent must not be used after this point.
			release();
		}
		return EVAL_PAGE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		// A Form ancestor is required because the required-field check writes its script into it.
		Tag parenttag = findAncestorWithClass(this, "cydarex.taglib.Form");
		if (parenttag == null) {
			release();
			throw new JspTagException("select tag must be within form tag.");
		}
		parent = (Form) parenttag;
		if (!attr_list.containsKey("NAME")) {
			release();
			throw new JspTagException("Attributes name is required.");
		}
		// A SIZE of 1 renders a drop-down list rather than a list box.
		if (!attr_list.containsKey("SIZE"))
			attr_list.put("SIZE", "1");
		// A String query names an attribute and is resolved here to the object it holds.
		if(srs != null && srs instanceof String)
			srs = getAttribute((String)srs);
		if (srs == null) {
			release();
			throw new JspTagException("hashtable or query attribute is missing.");
		}
		// ResultSet and Table sources need a value column. Dictionary and Map sources use their
		// keys instead.
		if((srs instanceof ResultSet || srs instanceof Table) && value == null){
			release();
			throw new JspTagException("value attribute is missing.");
		}
		JspWriter out = pageContext.getOut();
		try {
			out.print("<select");
			Enumeration k = attr_list.keys();
			// Attributes come out in Hashtable enumeration order, not the order they were set.
			while (k.hasMoreElements()) {
				String key = k.nextElement().toString();
				String val = attr_list.get(key).toString();
				out.print(" ");
				out.print(key);
				out.print("=\"");
				out.print(val);
				out.print("\"");
			}
			out.print(">");
		} catch (Exception exp) {
			release();
			throw new JspTagException(exp.getMessage());
		}
		// Buffering the body lets doEndTag write it inside the select, ahead of the generated
		// options.
		return EVAL_BODY_BUFFERED;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cydarex.taglib.GenericTag#release()
	 */
	public void release() {
		// Resets every field to its default so the tag instance can be reused.
		attr_list.clear();
		required = false;
		onerror = null;
		srs = null;
		selected = null;
		value = null;
		display = null;
		parent = null;
		super.release();
	}

	public void setAccesskey(Object attrValue) {
		attr_list.put("ACCESSKEY", attrValue);
	}

	public void setAlign(Object attrValue) {
		attr_list.put("ALIGN", attrValue);
	}

	public void setClass(Object attrValue) {
		attr_list.put("CLASS", attrValue);
	}

	public void setDatafld(Object attrValue) {
		attr_list.put("DATAFLD", attrValue);
	}

	public void setDatasrc(Object attrValue) {
		attr_list.put("DATASRC", attrValue);
	}

	public void setDisabled(Object attrValue) {
		attr_list.put("DISABLED", attrValue);
	}

	/**
	 * @jsp.attribute description="A column name in the query whose data is used to display text for the
	 *                        options in the box.  If the display attribute is not present, the Text entry
	 *                        uses the Value entry.  Use this attribute only if you specified a query
	 *                        attribute. It cannot be used if you specifed a hashtable attribute."
	 * @required = "false"
	 * @rtexprvalue = "true"
	 */
	public void setDisplay(Object attrValue) {
		display = attrValue.toString();
	}

	/**
	 * @jsp.attribute description="A java.util.Hashtable object that contains the data values used to display the text
	 *                        and generate the values of the options in the box.  Use this attribute
	 *                        only if you did not specify a query attribute. It cannot be used if you
	 *                        specify a value or display attribute."
	 * @required = "true"
	 * @rtexprvalue = "true"
	 */
	public void setHashtable(Object attrValue) {
		// hashtable and query both write srs, so whichever setter runs last wins.
		srs = attrValue;
	}

	public void setLang(Object attrValue) {
		attr_list.put("LANG", attrValue);
	}

	public void setLanguage(Object attrValue) {
		attr_list.put("LANGUAGE", attrValue);
	}

	public void setName(Object attrValue) {
		attr_list.put("NAME", attrValue);
	}

	public void setOnAfterUpdate(Object attrValue) {
		attr_list.put("onAfterUpdate", attrValue);
	}

	public void setOnBeforeUpdate(Object attrValue) {
		attr_list.put("onBeforeUpdate", attrValue);
	}

	public void setOnBlur(Object attrValue) {
		attr_list.put("onBlur", attrValue);
	}

	public void setOnChange(Object attrValue) {
		attr_list.put("onChange", attrValue);
	}

	public void setOnClick(Object attrValue) {
		attr_list.put("onClick", attrValue);
	}

	public void setOnDblClick(Object attrValue) {
		attr_list.put("onDblClick", attrValue);
	}

	public void setOnDragStart(Object attrValue) {
		attr_list.put("onDragStart", attrValue);
	}

	/**
	 * @jsp.attribute description="Name of the JavaScript function called when validation fails"
	 * @required = "false"
	 * 
	 */
	public void setOnError(Object attrValue) {
		onerror = attrValue.toString();
	}

	public void setOnFocus(Object attrValue) {
		attr_list.put("onFocus", attrValue);
	}

	public void setOnHelp(Object attrValue) {
		attr_list.put("onHelp", attrValue);
	}

	public void setOnKeyDown(Object attrValue) {
		attr_list.put("onKeyDown", attrValue);
	}

	public void setOnKeyPress(Object attrValue) {
		attr_list.put("onKeyPress", attrValue);
	}

	public void setOnKeyUp(Object attrValue) {
		attr_list.put("onKeyUp", attrValue);
	}

	public void setOnMouseDown(Object attrValue) {
		attr_list.put("onMouseDown", attrValue);
	}

	public void setOnMouseMove(Object attrValue) {
		attr_list.put("onMouseMove", attrValue);
	}

	public void setOnMouseOut(Object attrValue) {
		attr_list.put("onMouseOut", attrValue);
	}

	public void setOnMouseOver(Object attrValue) {
		attr_list.put("onMouseOver", attrValue);
	}

	public void setOnMouseUp(Object attrValue) {
		attr_list.put("onMouseUp", attrValue);
	}

	public void setOnResize(Object attrValue) {
		attr_list.put("onResize", attrValue);
	}

	public void setOnRowEnter(Object attrValue) {
		attr_list.put("onRowEnter", attrValue);
	}

	public void setOnRowExit(Object attrValue) {
		attr_list.put("onRowExit", attrValue);
	}

	public void setOnSelectStart(Object attrValue) {
		attr_list.put("onSelectStart", attrValue);
	}

	/**
	 * @jsp.attribute description="A java.sql.ResultSet or cydarex.taglib.Table object, or a String naming an attribute
	 *                        that holds one, that contains query
	 *                        results used to display the text and generate the values of the options
	 *                        in the box."
	 * @required = "false"
	 * @rtexprvalue = "true"
	 */
	public void setQuery(Object attrValue) {
		// A ResultSet or Table is kept as it is. Anything else is kept as its string and resolved
		// as an attribute name in doStartTag.
		if(attrValue instanceof ResultSet || attrValue instanceof Table)
			srs = attrValue;
		else
			srs = attrValue.toString();
	}

	/**
	 * @jsp.attribute description="Flag that specifies whether data from
	 *                        this object is required. When set to TRUE, the select_out
	 *                        object creates JavaScript code that checks whether data has been selected
	 *                        and contains an error message that is displayed when no data has been selected.  Set this value
	 *                        to FALSE when data for the control is optional."
	 * @required = "true"
	 * 
	 */
	public void setRequired(boolean attrValue) {
		this.required = attrValue;
	}
	
	public void setRequired(Object attrValue) {
		if(attrValue instanceof Boolean)
			this.required = ((Boolean)attrValue).booleanValue();
		else
			this.required = parseBoolean(attrValue.toString(), this.required);
	}
	
	/**
	 * @jsp.attribute description="A value used to determine whether an option
	 * 			should be displayed as selected. Only one value can be selected."
	 * @required="false"
	 * @rtexprvalue="true"
	 */
	public void setSelected(Object attrValue) {
		selected = attrValue.toString();
	}

	public void setSize(Object attrValue) {
		attr_list.put("SIZE", attrValue);
	}

	public void setStyle(Object attrValue) {
		attr_list.put("STYLE", attrValue);
	}

	public void setTabindex(Object attrValue) {
		attr_list.put("TABINDEX", attrValue);
	}

	/**
	 * @jsp.attribute description="object name or column name in the query whose
	 *                        data is used to
	 *                        supply the value of the element if it is selected.
	 *                        This column data is not displayed in the HTML page.
	 *                        Use this option if you specified a query attribute.
	 *                        It cannot be used if you specifed a hashtable
	 *                        attribute."
	 * @required = "true"
	 * @rtexprvalue = "true"
	 */
	public void setValue(Object attrValue) {
		value = attrValue.toString();
	}

	/**
	 * Escapes the five HTML special characters so data can sit in quoted attributes or text. For
	 * example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. null stays null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&' : buf.append("&amp;"); break;
				case '<' : buf.append("&lt;"); break;
				case '>' : buf.append("&gt;"); break;
				case '"' : buf.append("&quot;"); break;
				case '\'' : buf.append("&#39;"); break;
				default : buf.append(c);
			}
		}
		return buf.toString();
	}

}
