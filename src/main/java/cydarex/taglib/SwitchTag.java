package cydarex.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;

/**
 * This class handles the switch tag.
 */
public class SwitchTag extends GenericBodyTag implements Switch {
    /**
     * Once a case matches, this becomes false, so at most one case runs.
     */
    private boolean evaluate = true; // once false, remaining cases are false
    
    /**
     * Called after all tags inside the body are processed.
     */
    public int doEndTag() throws JspTagException {
        try {
            if (getBodyContent() != null) {
                getBodyContent().writeOut(pageContext.getOut());
            }
        }
        catch(IOException e) {
            release();
            throw new JspTagException(e.getMessage());
        }
        release();
        return EVAL_PAGE;
    }
    
    /**
     * Called before all tags inside the body are processed.
     */
    public int doStartTag() throws JspTagException {
       // The body is buffered and written out only in doEndTag.
       return EVAL_BODY_BUFFERED;
   }
    
    /**
     * Returns true only for the first true value passed in. For example, the inputs true, true
     * give true, then false.
     */
    public boolean eval(boolean value) {
        if(value && evaluate) {
            evaluate = false;
            return true;
        }
        return false;
    }
    public void release() {
        // Resets the switch, so a reused instance can match a case again.
        evaluate = true;
        super.release();
    }
}
