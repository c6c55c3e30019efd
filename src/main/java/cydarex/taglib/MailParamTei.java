/*
 * Checks at translation time that a mail-parameter tag uses exactly one form: attachurl alone, or
 * name together with value.
 */
package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MailParamTei extends TagExtraInfo {
  public VariableInfo[] getVariableInfo(TagData data) {
    return new VariableInfo[0];
  }

  public boolean isValid(TagData data) {
    // Any mix fails both forms; for example, attachurl with name, or name without value, is
    // rejected.
    return (isValid(data, 1) || isValid(data, 2));
  }

  protected boolean isValid(TagData data, int action) {

    switch (action) {
      case 1:  if (data.getAttribute("attachurl") != null &&
                   data.getAttribute("name") == null &&
                   data.getAttribute("value") == null)
                 return true;
               else
                 return false;
      case 2:  if (data.getAttribute("attachurl") == null &&
                   data.getAttribute("name") != null &&
                   data.getAttribute("value") != null)
                 return true;
               else
                 return false;
    }
    return false;
  }
}
