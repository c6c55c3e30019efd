/*
 * Lets nested sql tags pass statements to, or roll back, an enclosing transaction.
 */
package cydarex.taglib;

import javax.servlet.jsp.JspTagException;

public interface Transaction {
    public void rollback();
    public void setSql(String id, String query) throws JspTagException;
}
