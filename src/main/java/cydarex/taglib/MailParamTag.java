package cydarex.taglib;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;

/**
 *
 *
 * Specify header and convenience attachments
 * for an outgoing email.  This must be used inside
 * the <SENDMAIL> tag.
 * 
 *
 * A MAIL header property is set by supplying a name
 * and a value attribute.  For example:
 *
 * <code>
 * <MAILPARAM NAME="foo" VALUE="bar">
 * </code>
 *
 * The effect is equivalent to calling setHeader("foo", "bar")
 * on the enclosing sendmail tag.
 *
 * <p>
 *
 * To include an attachment use "attachurl" instead.
 *
 * <code>
 * <MAILPARAM ATTACHURL="/nosuchfile.ltr">
 * </code>
 * 
 * This loads a file from the WAR that is this application
 * and includes it as an attachment to the mail message
 *
 **/

public class MailParamTag extends GenericTag {
  private String   name    = null;
  private String   value   = null;
  private String   url     = null;
  private URL      url_obj = null;
  private SendMail t       = null;

  /**
   * True when a URL object is set or the string URL is non-empty.
   */
  private boolean doAttachment() {
    if ( ! ((url == null || url.length() == 0) && url_obj == null) )
      return true;
    return false;
  }

  public int doEndTag() throws JspTagException {
    
    // When both an attachment and a header are given, the attachment takes precedence.
    if (doAttachment()) {
      try {
        if (url_obj != null) 
          t.setAttachment(url_obj);
        else {
          // Relative paths resolve against the directory of the current servlet path. For
          // /mail/send.jsp and doc.txt this gives /mail/doc.txt.
          if (!url.startsWith("/")) {
            // resolve relative urls
            HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
            String current_path = req.getServletPath();
            int slash_pos = current_path.lastIndexOf("/");
            url = current_path.substring(0, slash_pos) + "/" + url;
          }

          URL domain_url = pageContext.getServletContext().getResource(url);
          if (domain_url != null) {
            t.setAttachment(domain_url);
          } else
            throw new Exception("Could not find resource: " + url);
        }
      } catch (Exception e) {
        release();
        throw new JspTagException(e.getMessage());
      }
    } else if (doMailHeader()) {
      t.setHeader(name, value);
    } else {
      release();
      throw new JspTagException("unsupported mailparam function.");
    }

    release();
    return EVAL_PAGE;
  }

  /**
   * A header needs a non-empty name and a non-null value. An empty value still counts.
   */
  private boolean doMailHeader() {
    if ( !(name == null || name.length() == 0) ) {
      if (value != null) {
        return true;
      } else
        return false;
    } else
      return false;
  }

  public int doStartTag() throws JspTagException {
    t = (SendMail)findAncestorWithClass(this, "cydarex.taglib.SendMail");
    
    if (t == null) {
      release();
      throw new JspTagException("mailparam must be within sendmail.");
    }
    return EVAL_BODY_INCLUDE;
  }

  public void release() {
    name    = null;
    value   = null;
    url     = null;
    url_obj = null;
    t       = null;
  }

  /**
   * Setting either form clears the other, so the last attachurl given wins.
   */
  public void setAttachurl(Object attrValue) {
    if (attrValue instanceof URL) {
      url_obj = (URL)attrValue;
      url     = null;
    } else {
      url     = attrValue.toString();
      url_obj = null;
    }
  }

  public void setName(Object attrValue) {
    name = attrValue.toString();
  }

  public void setValue(Object attrValue) {
    value = attrValue.toString();
  }
}
