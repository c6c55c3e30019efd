/*
 * Classifies an sql tag by which of three attribute combinations it uses: a connection only, a
 * datasrc, or a driver plus url. The same rules are checked twice, at request time through the Sql
 * getters in getSyntaxType and at translation time on TagData in isValid. SqlTag.doStartTag
 * rejects a result of 0.
 */
package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for the "sql" tag.
 */
public class SqlTei extends TagExtraInfo {

    /**
     * The three tests cannot overlap, since they differ on whether connection and datasrc are
     * null. Username and password must be absent only for syntax 1. For example, a connection plus
     * a username matches no test and gives 0.
     */
    protected static int getSyntaxType(Sql parent) {
        // determine which syntax this is
        if (parent.getConnection() != null && parent.getDatasrc() == null && parent.getUsername() == null &&
            parent.getPassword() == null && parent.getDriver() == null && parent.getUrl() == null) {
            return 1; // first syntax found
        }
        else if (parent.getConnection() == null && parent.getDatasrc() != null && parent.getDriver() == null &&
            parent.getUrl() == null) {
            return 2; // second syntax found
        }
        else if (parent.getConnection() == null && parent.getDatasrc() == null && parent.getDriver() != null &&
            parent.getUrl() != null) {
            return 3; // third syntax found
        }
        return 0; // undefined syntax found
    }

    /**
     * Mirrors getSyntaxType for a single syntax number t. Any t other than 1, 2 or 3 falls out of
     * the switch and returns false.
     */
    protected static boolean isValid(TagData data, int t) {
        switch (t) {
            case 1:
                if (data.getAttribute("connection") != null &&
                    data.getAttribute("datasrc") == null &&
                    data.getAttribute("username") == null &&
                    data.getAttribute("password") == null &&
                    data.getAttribute("driver") == null &&
                    data.getAttribute("url") == null) {
                    return true;
                }
                return false;
            case 2:
                if (data.getAttribute("connection") == null &&
                    data.getAttribute("datasrc") != null &&
                    data.getAttribute("driver") == null &&
                    data.getAttribute("url") == null) {
                    return true;
                }
                return false;
            case 3:
                if (data.getAttribute("connection") == null &&
                    data.getAttribute("datasrc") == null &&
                    data.getAttribute("driver") != null &&
                    data.getAttribute("url") != null) {
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * No scripting variables are declared here.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        return new VariableInfo[0];
    }

    /**
     * The page is accepted when at least one syntax matches.
     */
    public boolean isValid(TagData data) {
        return (isValid(data, 1) || isValid(data, 2) || isValid(data, 3));
    }
}
