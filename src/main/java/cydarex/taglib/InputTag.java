/*
 * Renders an HTML input element inside an enclosing Form tag and adds client-side JavaScript
 * validation for it to that form. Attribute setters collect values into a table or into the
 * required, type, onvalidate and onerror fields. doStartTag finds the Form ancestor, insists on a
 * name and prints the element, printing the validating formats as type "text". doEndTag then
 * builds a has-value check, a built-in format check or a custom onvalidate call and hands each
 * snippet to the form. doStartTag must run first because it sets the parent form, and release at
 * the end of doEndTag resets every field.
 */
package cydarex.taglib;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class InputTag extends GenericTag {
  /**
   * HTML attributes to print, keyed by the attribute name as it appears in the output: upper case
   * for most, mixed case for event handlers. Hashtable order, not the order of the setter calls,
   * decides the printed order.
   */
  private Hashtable attr_list  = new Hashtable();
  /**
   * Set only through setRequired; when true, doEndTag adds a has-value check for the field.
   */
  private boolean   required   = false;
  /**
   * Lower-cased by setType. Besides real HTML input types it may name a format such as date, float
   * or zipcode, which selects both the printed type and the script check.
   */
  private String    type       = "text";
  /**
   * Name of a page JavaScript function that replaces the built-in type check; it is never printed
   * as an attribute.
   */
  private String    onvalidate = null;
  /**
   * JavaScript function called when a check fails; doEndTag falls back to _allr_onError when it is
   * null or empty.
   */
  private String    onerror    = null;
  /**
   * The enclosing Form found in doStartTag; doEndTag reads it, so the two calls must come in that
   * order.
   */
  private Form      parent     = null;

  public int doEndTag() throws JspTagException {
    String terminator = System.getProperty("line.separator");
    
    // An empty string counts as unset, so an empty onError value also falls back to the default
    // handler.
    if (onerror == null || onerror.length() == 0)
      onerror = "_allr_onError";
    
    // Message passed to the error handler. For example, NAME age with type integer gives "Error in
    // age. Invalid integer format.", while any other type leaves just "Error in age. ".
    String errorText = "Error in " + attr_list.get("NAME") + ". ";
    if (type.equals("date"))
      errorText += "The US date entry is in the form mm/dd/yyyy.";
    else if (type.equals("eurodate"))
      errorText += "The European date entry is in the form dd/mm/yyyy.";
    else if (type.equals("time"))
      errorText += "The time entry is in the form hh:mm:ss.";
    else if (type.equals("float"))
      errorText += "Invalid floating point number format.";
    else if (type.equals("integer"))
      errorText += "Invalid integer format.";
    else if (type.equals("phone"))
      errorText += "The phone entry is in the form xxx-xxx-xxxx or xxx xxx xxxx.";
    else if (type.equals("zipcode"))
      errorText += "The zipcode entry is in the form xxxxx-xxxx or xxxxx xxxx.";
    else if (type.equals("creditcard"))
      errorText += "Invalid credit card number format.";
    else if (type.equals("ssc"))
      errorText += "The social security number is in the form xxx-xx-xxxx or xxx xx xxxx.";
      
    // doStartTag throws when NAME is missing, and nothing clears attr_list before this point.
    String name = attr_list.get("NAME").toString();
    String jsType = "";
    // Type name handed to _allr_hasValue: the format types are plain text boxes in the page, so
    // they map to "text", while radio, checkbox and the rest pass through unchanged.
    if (type.equals("creditcard") || type.equals("date") ||
        type.equals("eurodate")   || type.equals("float") ||
        type.equals("integer")    || type.equals("ssc") ||
        type.equals("phone")      || type.equals("time") ||
        type.equals("zipcode"))
      jsType = "text";
    else
      jsType = type;
    
    try {
      // If we are required to have a value in the text element
      // then generate the javascript for checking for one.
      if (required && (!type.equals("radio") || 
                       !parent.radioButtonExists(name))) {
        // For radio buttons sharing one name, the has-value check is added only once:
        // radioButtonExists is consulted before the check is built and registerRadioButton is
        // called after it.
        StringBuffer script = new StringBuffer();
        // Script shape: if _allr_hasValue finds no value, call the onerror function with
        // _allr_this, the field, its value and errorText. Unless that function returns a true
        // value, the generated code returns false.
        script.append("    if (!_allr_hasValue(_allr_this.");
        script.append(name);
        script.append(", \"");
        script.append(jsType);
        script.append("\" )) {");
        script.append(terminator);
        script.append("        if (!");
        script.append(onerror);
        script.append("(_allr_this, _allr_this.");
        script.append(name);
        script.append(", _allr_this.");
        script.append(name);
        script.append(".value, \"");
        script.append(errorText);
        script.append("\")) {");
        script.append(terminator);
        script.append("            return false;");
        script.append(terminator);
        script.append("        }");
        script.append(terminator);
        script.append("    }");
        script.append(terminator);
        // Flags the error handler and the has-value helper on the parent form, since the snippet
        // calls both.
        parent.useOnError();
        parent.useHasValue();
        // Register the element with the parent form
        // which will then append our contribution to 
        // the javascript.
        parent.setJavascriptFunction(script.toString());
          
        // If we are a required radio button then
        // register ourselves and only generate the
        // script once.
        if (type.equals("radio"))
          parent.registerRadioButton(name);
      }
      
      // If a type has been specified and we don't have a
      // onValidate function then add the javascript for
      // the selected type.
      StringBuffer script = new StringBuffer();
      // suffix becomes part of the helper name _allr_check plus suffix; most types keep their own
      // name, so date gives _allr_checkdate.
      String        suffix = type;
      
      // A custom onvalidate function takes the place of the built-in format check, and only one of
      // the two branches runs.
      if (type != null && onvalidate == null) {
        boolean used = true;
        
        if (suffix.equals("date")) 
          parent.useCheckDate();
        else
        if (suffix.equals("eurodate"))
          parent.useCheckEuroDate();
        else
        if (suffix.equals("time"))
          parent.useCheckTime();
        else
        if (suffix.equals("float")) {
          // float is checked by _allr_checknumber, not by a helper named after float.
          suffix = "number";
          parent.useCheckNumber();
        } else
        if (suffix.equals("integer"))
          parent.useCheckInteger();
        else
        if (suffix.equals("phone"))
          parent.useCheckPhone();
        else
        if (suffix.equals("zipcode")) {
          // zipcode is checked by _allr_checkzip.
          suffix = "zip";
          parent.useCheckZip();
        } else
        if (suffix.equals("creditcard"))
          parent.useCheckCreditCard();
        else
        if (suffix.equals("ssc"))
          parent.useCheckSSC();
        else
          used = false;
            
        // Types with no built-in check, such as text or password, add no script here.
        if (used) {
          script.append("    if (!_allr_check");
          script.append(suffix);
          script.append("(_allr_this.");
          script.append(name);
          script.append(".value)) {");
          script.append(terminator);
          script.append("        if (!");
          script.append(onerror);
          script.append("(_allr_this, _allr_this.");
          script.append(name);
          script.append(", _allr_this.");
          script.append(name);
          script.append(".value, \"");
          script.append(errorText);
          script.append("\")) {");
          script.append(terminator);
          script.append("            return false;");
          script.append(terminator);
          script.append("       }");
          script.append(terminator);
          script.append("    }");
          script.append(terminator);
          parent.useOnError();
          parent.setJavascriptFunction(script.toString());
        }
      } else if (onvalidate != null) {
        // An onValidate function has been supplied so generate javascript
        // to call that function.
        script.append("    if (!");
        // Here the custom function receives only the field value; a false result leads to the same
        // onerror call as the built-in checks.
        script.append(onvalidate);
        script.append("(_allr_this.");
        script.append(name);
        script.append(".value)) {");
        script.append(terminator);
        script.append("        if (!");
        script.append(onerror);
        script.append("(_allr_this, _allr_this.");
        script.append(name);
        script.append(", _allr_this.");
        script.append(name);
        script.append(".value, \"");
        script.append(errorText);
        script.append("\")) {");
        script.append(terminator);
        script.append("            return false;");
        script.append(terminator);
        script.append("       }");
        script.append(terminator);
        script.append("    }");
        script.append(terminator);
        parent.useOnError();
        parent.setJavascriptFunction(script.toString());
      }
    } catch (Exception e) {
      // Resetting before rethrowing leaves no state behind after a failure; only the message of
      // the cause is carried into the JspTagException.
      release();
      throw new JspTagException(e.getMessage());
    }
    
    // Resets the tag so a reused instance starts from defaults, so attribute values hold for only
    // one start/end pair.
    release();
    return EVAL_PAGE;
  }

  public int doStartTag() throws JspTagException {
    // The Form ancestor is found by class name. Without one, or without a name attribute, the tag
    // resets itself and throws before printing anything.
    Tag tag = findAncestorWithClass(this, "cydarex.taglib.Form");

    if (tag == null) {
      release();
      throw new JspTagException("input tag must be within form tag."); 
    }
    
    parent = (Form)tag;

    if (!attr_list.containsKey("NAME")) {
      release();
      throw new JspTagException("Attribute 'name' is required.");
    }
    
    try {
      JspWriter out = pageContext.getOut();

      out.print("<input");

      // Format types such as date or creditcard have no HTML equivalent, so the browser gets a
      // text box and the format is enforced by the script added in doEndTag.
      if (type.equals("creditcard") || type.equals("date") ||
          type.equals("eurodate")   || type.equals("float") ||
          type.equals("integer")    || type.equals("ssc") ||
          type.equals("phone")      || type.equals("time") ||
          type.equals("zipcode"))
        out.print(" type=\"text\"");
      else {
        out.print(" type=\"");
        out.print(escapeAttribute(type));
        out.print("\"");
      }
      
      // Each collected attribute is printed as NAME="value", with the value taken through
      // toString, so any object type given to a setter is accepted.
      Enumeration attrs = attr_list.keys();
      while (attrs.hasMoreElements()) {
        String attr_name  = attrs.nextElement().toString();
        String attr_value = attr_list.get(attr_name).toString();
        out.print(" ");out.print(attr_name);
        out.print("=\"");out.print(escapeAttribute(attr_value));out.print("\"");
      }      
      // The element is closed with > and gets no end tag; the body is included after it.
      out.print(">");
    } catch (Exception e) {
      release();
      throw new JspTagException(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }

  /**
   * Escapes the five characters that could end or break a quoted attribute value. For example,
   * a"b<c becomes a&quot;b&lt;c.
   */
  private static String escapeAttribute(String s) {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Restores every field to its initial value and then runs the base release; called on every
   * error path and at the end of doEndTag.
   */
  public void release() {
    attr_list.clear();
    required   = false;
    type       = "text";
    onvalidate = null;
    onerror    = null;
    parent     = null;
    super.release();
  }

  public void setAccept(Object attrValue) {
    attr_list.put("ACCEPT", attrValue);
  }

  public void setAccesskey(Object attrValue) {
    attr_list.put("ACCESSKEY", attrValue);
  }

  public void setAlign(Object attrValue) {
    attr_list.put("ALIGN", attrValue);
  }

  public void setAlt(Object attrValue) {
    attr_list.put("ALT", attrValue);
  }

  public void setBorder(Object attrValue) {
    attr_list.put("BORDER", attrValue);
  }

  public void setChecked(Object attrValue) {
    attr_list.put("CHECKED", attrValue);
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

  public void setDir(Object attrValue) {
    attr_list.put("DIR", attrValue);
  }

  public void setDisabled(Object attrValue) {
    attr_list.put("DISABLED", attrValue);
  }

  public void setLang(Object attrValue) {
    attr_list.put("LANG", attrValue);
  }

  public void setLanguage(Object attrValue) {
    attr_list.put("LANGUAGE", attrValue);
  }

  public void setMaxlength(Object attrValue) {
    attr_list.put("MAXLENGTH", attrValue);
  }

  /**
   * NAME also names the field in the generated script, for example _allr_this.age.
   */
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
   * Kept apart from attr_list, so it names the script error handler rather than being printed as
   * an onError attribute.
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

  public void setOnSelect(Object attrValue) {
    attr_list.put("onSelect", attrValue);
  }

  public void setOnSelectStart(Object attrValue) {
    attr_list.put("onSelectStart", attrValue);
  }

  /**
   * Likewise kept out of attr_list; doEndTag calls this function in place of the built-in check
   * for the type.
   */
  public void setOnValidate(Object attrValue) {
    onvalidate = attrValue.toString();
  }
  
  public void setReadonly(Object attrValue) {
    attr_list.put("READONLY", attrValue);
  }

  /**
   *
   * Setting the required property to true will cause this
   * input definition to check to make sure sufficient
   * input has been entered before the form can be submitted.
   *
   **/

  public void setRequired(Object attrValue) {
    // A Boolean is used as is; any other value goes through parseBoolean with the current setting
    // passed as the second argument.
    if (attrValue instanceof Boolean)
      required = ((Boolean)attrValue).booleanValue();
    else
      required = parseBoolean(attrValue.toString(), required);
  }

  public void setRequired(boolean attrValue) {
    required = attrValue;
  }
  
  public void setSize(Object attrValue) {
    attr_list.put("SIZE", attrValue);
  }

  public void setSrc(Object attrValue) {
    attr_list.put("SRC", attrValue);
  }

  public void setStyle(Object attrValue) {
    attr_list.put("STYLE", attrValue);
  }

  public void setTabindex(Object attrValue) {
    attr_list.put("TABINDEX", attrValue);
  }

  public void setTitle(Object attrValue) {
    attr_list.put("TITLE", attrValue);
  }

  /**
   * Lower-casing lets type "Date" or "DATE" match the lower-case comparisons in both tag methods.
   */
  public void setType(Object attrValue) {
    type = attrValue.toString().toLowerCase();
  }

  public void setUsemap(Object attrValue) {
    attr_list.put("USEMAP", attrValue);
  }

  public void setValue(Object attrValue) {
    attr_list.put("VALUE", attrValue);
  }
}
