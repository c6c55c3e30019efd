/*
 * Checks select-tag attributes at translation time and accepts only two attribute patterns.
 */
package cydarex.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectTei extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData tagData)
    {
        // The tag declares no scripting variables.
        return new VariableInfo[0];
    }

    public boolean isValid(TagData attr) {
		return 
		isValid(attr, 1) || isValid(attr, 2);
	}

	/**
	 * Pattern 1 needs name and hashtable, with no query, value or display. Pattern 2 needs name,
	 * query and value, with no hashtable, and display is optional. Any other n gives false.
	 */
	protected boolean isValid(TagData attr, int n) {
		switch (n) {
			case 1 :
				if(attr.getAttribute("name")!=null && 
						attr.getAttribute("hashtable")!=null && 
						attr.getAttribute("query")==null &&
						attr.getAttribute("value")==null &&
						attr.getAttribute("display")==null)
					return true;
				return false;
			case 2 :
				if(attr.getAttribute("name")!=null && 
						attr.getAttribute("hashtable")==null && 
						attr.getAttribute("query")!=null &&
						attr.getAttribute("value")!=null)
					return true;
				return false;
			default : return false;
		}
	}

}
