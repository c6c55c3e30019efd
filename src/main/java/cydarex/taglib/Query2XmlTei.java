package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Variable declaration holder for the query-to-XML tag.
 */
public class Query2XmlTei extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
		// No scripting variables are declared, so a stored result must be read from its scope by
		// id.
		return new VariableInfo[] {};
	}

	public boolean isValid(TagData data) {
		Object id = data.getAttribute("id");
		Object query = data.getAttribute("query");
		String type = data.getAttributeString("type");

		// Type is optional, but when given it must be DOM or TEXT, ignoring case.
		if ((type != null) &&
			("DOM".equalsIgnoreCase(type) == false) &&
			("TEXT".equalsIgnoreCase(type) == false)) {
			return false;
		}
		// id is optional, but must not be a request-time value
		if ((id != null && id == TagData.REQUEST_TIME_VALUE) ||
			query == null) {
			return false;
		}
		return true;
	}
}
