/*
 * Translation-time check for the XSLT tag: it declares no scripting variables and rejects the tag
 * unless xsl is present and any id is a literal rather than a request-time value.
 */
package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class XsltTei extends TagExtraInfo {

  public XsltTei () {}

  public VariableInfo[] getVariableInfo(TagData data) {
    return new VariableInfo[0];
  }

  public boolean isValid(TagData data) {
    Object id = data.getAttribute("id");
    Object xsl = data.getAttribute("xsl");
    if ((id != null) && (id == TagData.REQUEST_TIME_VALUE)) {
      return false;
    }
    if (xsl == null) {
      return false;
    }
    return true;
  }

}
