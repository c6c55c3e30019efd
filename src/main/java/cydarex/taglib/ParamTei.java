/*
 * Tells the JSP translator which scripting variable the param tag declares, and checks that its id
 * can serve as a name.
 */
package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Variable declaration holder for the param tag.
 */
public class ParamTei extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData data) {
		String id = data.getAttributeString("id");
		String scope = data.getAttributeString("scope");
		String type = data.getAttributeString("type");

		if (scope == null || scope.length() == 0) {
			scope = "page";
		}
		if (type == null || type.length() == 0) {
			type = "java.lang.Object";
		}

		// Only page scope gets a scripting variable, available after the tag ends; other scopes
		// declare none.
		if ("page".equalsIgnoreCase(scope)) {
			return new VariableInfo[] {
				new VariableInfo(id, type, true, VariableInfo.AT_END)
			};
		}
		return new VariableInfo[0];
	}

	public boolean isValid(TagData data) {
		Object id = data.getAttribute("id");

		// The id becomes a variable name at translation time, so it must be a literal.
		if (id == null || id == TagData.REQUEST_TIME_VALUE) {
			return false;
		}
		return true;
	}
}
