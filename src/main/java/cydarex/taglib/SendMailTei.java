package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * A valid tag uses exactly one of host or session, and must give both sender and recipient.
 */
public class SendMailTei extends TagExtraInfo {	
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[0];
	}
	
	public boolean isValid(TagData data) {
		return (isValid(data, 1) || isValid(data, 2));
	}
	
	/**
	 * Mode 1 means host without session, and mode 2 means session without host. Any other mode is
	 * rejected.
	 */
	protected boolean isValid(TagData data, int mode) {
		switch (mode) {
			case 1: // when host is in use
				// mandatory fields cannot be null (e.g. recipient, sender)
				if (data.getAttribute("host") != null &&
						data.getAttribute("sender") != null &&
						data.getAttribute("recipient") != null &&
						data.getAttribute("session") == null)
					return true;
				else return false;
			case 2: // when session is in use
				// mandatory fields cannot be null (e.g. recipient, sender)
				if (data.getAttribute("host") == null &&
						data.getAttribute("sender") != null &&
						data.getAttribute("recipient") != null &&
						data.getAttribute("session") != null)
					return true;
				else return false;
			default: // invalid tag
				return false;
		}
	}

} // end SendMailTei class
