/*
 * Checks at translation time that a JNDI tag has a literal action, a literal id and a name, with
 * attributes optional; it declares no scripting variables.
 */
package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class JndiTei extends TagExtraInfo {
  public VariableInfo[] getVariableInfo(TagData data) {
    return new VariableInfo[0];
  }

  public boolean isValid(TagData data) {
    // The two forms differ only in whether attributes is present, so together they accept a tag
    // with or without it.
    return (isValid(data, 1) || isValid(data, 2));
  }

  protected boolean isValid(TagData data, int action) {

    // A request-time expression for action or id is rejected, so both values must be known when
    // the page is translated.
    switch (action) {
      case 1:  if (data.getAttribute("action") != null &&
                   data.getAttribute("action") != TagData.REQUEST_TIME_VALUE &&
                   data.getAttribute("name") != null &&
                   data.getAttribute("id") != null &&
                   data.getAttribute("id") != TagData.REQUEST_TIME_VALUE &&
                   data.getAttribute("attributes") == null)
                 return true;
               else
                 return false;
      case 2:  if (data.getAttribute("action") != null &&
                   data.getAttribute("action") != TagData.REQUEST_TIME_VALUE &&
                   data.getAttribute("name") != null &&
                   data.getAttribute("id") != null &&
                   data.getAttribute("id") != TagData.REQUEST_TIME_VALUE &&
                   data.getAttribute("attributes") != null)
                 return true;
               else
                 return false;
    }
    return false;
  }
}
