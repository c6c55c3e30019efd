package cydarex.taglib;

import java.sql.Types;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class handles the sqlparam tag.
 */
public class SqlParamTag extends GenericTag {
    
    /**
     * Holds whatever object the value attribute was given; doStartTag refuses to run while this is
     * still null.
     */
    private Object value = null;   // processed value for this parameter
    /**
     * -1 means no type was set, and it is passed to the parent as is; setSqltype(Object) leaves it
     * unchanged for a name it does not recognise.
     */
    private int sqltype = -1;      // java.sql.Types type
    /**
     * -1 means no scale was set; setScale(Object) keeps the current value when parsing fails.
     */
    private int scale = -1;        // scale value for this parameter

    /**
     * Set only in doStartTag, after both checks pass, so doEndTag can rely on it being non-null.
     */
    private Sql parent = null;     // reference to parent for callback
    
    /**
     * Called after all tags inside the body are processed.
     */
    public int doEndTag() throws JspException {
        // The placeholder is printed into the enclosing sql tag's body, so each sqlparam adds one
        // '?' to the statement text at the point where the tag appears.
        JspWriter out = pageContext.getOut();
        // The '?' is printed before the parameter is registered with the parent, so the order of
        // the placeholders matches the order of the parameters in the parent's list.
        try {
            // write the SQL question mark placeholder to out
            out.print('?');
            
            // add parameter information to parent
            parent.setSqlParam(value, sqltype, scale);
        }
        catch(Exception e) {
            // State is cleared before rethrowing, so a pooled instance never keeps this
            // parameter's value or its parent.
            release();
            throw new JspException(e.getMessage());
        }
        // Clears the fields after each use, so the next use of this instance starts from the -1
        // defaults.
        release();
        return EVAL_PAGE;
    }
    
    /**
     * Called before all tags inside the body are processed.
     */
    public int doStartTag() throws JspException {
        // find the parent and void if none
        Tag t = findAncestorWithClass(this, "cydarex.taglib.Sql");
        // Without an enclosing sql tag there is nothing to register the parameter with.
        if (t == null) {
            release();
            throw new JspException("sqlparam tag must be in sql tag.");
        }

        // make sure value param was set
        if (value == null) {
            // A value attribute is required. A null value would leave the placeholder with nothing
            // to bind to.
            release();
            throw new JspException("value is null.");
        }

        // This cast is sound because findAncestorWithClass matched on the Sql type.
        parent = (Sql)t;

        return EVAL_BODY_INCLUDE;
    }

    /**
     * Puts every field back to its declared default, so a reused instance behaves like a new one.
     */
    public void release() {
        value = null;
        sqltype = -1;
        scale = -1;
        parent = null;
        super.release();
    }
    
    /**
     * Sets the value of scale.
     * @param scale New value of scale.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Sets the value of scale.
     * @param scale New value of scale.
     */
    public void setScale(Object scale) {
        // An Integer is taken as is; anything else is parsed from its string form.
        if (scale instanceof Integer) {
            this.scale = ((Integer)scale).intValue();
        }
        else {
            // A null argument throws NullPointerException here.
            String scale_Str = scale.toString();
            // If parsing fails, the current scale is kept. The fallback handed to parseInt is
            // this.scale.
            this.scale = parseInt(scale_Str, this.scale);
        }
    }

    /**
     * Sets the value of sqltype.
     * @param sqltype New value of sqltype.
     */
    public void setSqltype(int sqltype) {
        this.sqltype = sqltype;
    }

    /**
     * Sets the value of sqltype.
     * @param sqltype New value of sqltype.
     */
    public void setSqltype(Object sqltype) {
        // Matching ignores case, so "varchar" and "VarChar" both map to Types.VARCHAR. A name with
        // no match leaves sqltype as it was. A null argument throws NullPointerException.
        String type = sqltype.toString();
        if ("ARRAY".equalsIgnoreCase(type)) {
            this.sqltype = Types.ARRAY;
        }
        else if ("BIGINT".equalsIgnoreCase(type)) {
            this.sqltype = Types.BIGINT;
        }
        else if ("BINARY".equalsIgnoreCase(type)) {
            this.sqltype = Types.BINARY;
        }
        else if ("BIT".equalsIgnoreCase(type)) {
            this.sqltype = Types.BIT;
        }
        else if ("BLOB".equalsIgnoreCase(type)) {
            this.sqltype = Types.BLOB;
        }
        else if ("CHAR".equalsIgnoreCase(type)) {
            this.sqltype = Types.CHAR;
        }
        else if ("CLOB".equalsIgnoreCase(type)) {
            this.sqltype = Types.CLOB;
        }
        else if ("DATE".equalsIgnoreCase(type)) {
            this.sqltype = Types.DATE;
        }
        else if ("DECIMAL".equalsIgnoreCase(type)) {
            this.sqltype = Types.DECIMAL;
        }
        else if ("DISTINCT".equalsIgnoreCase(type)) {
            this.sqltype = Types.DISTINCT;
        }
        else if ("DOUBLE".equalsIgnoreCase(type)) {
            this.sqltype = Types.DOUBLE;
        }
        else if ("FLOAT".equalsIgnoreCase(type)) {
            this.sqltype = Types.FLOAT;
        }
        else if ("INTEGER".equalsIgnoreCase(type)) {
            this.sqltype = Types.INTEGER;
        }
        else if ("JAVA_OBJECT".equalsIgnoreCase(type)) {
            this.sqltype = Types.JAVA_OBJECT;
        }
        else if ("LONGVARBINARY".equalsIgnoreCase(type)) {
            this.sqltype = Types.LONGVARBINARY;
        }
        else if ("LONGVARCHAR".equalsIgnoreCase(type)) {
            this.sqltype = Types.LONGVARCHAR;
        }
        else if ("NULL".equalsIgnoreCase(type)) {
            this.sqltype = Types.NULL;
        }
        else if ("NUMERIC".equalsIgnoreCase(type)) {
            this.sqltype = Types.NUMERIC;
        }
        else if ("OTHER".equalsIgnoreCase(type)) {
            this.sqltype = Types.OTHER;
        }
        else if ("REAL".equalsIgnoreCase(type)) {
            this.sqltype = Types.REAL;
        }
        else if ("REF".equalsIgnoreCase(type)) {
            this.sqltype = Types.REF;
        }
        else if ("SMALLINT".equalsIgnoreCase(type)) {
            this.sqltype = Types.SMALLINT;
        }
        else if ("STRUCT".equalsIgnoreCase(type)) {
            this.sqltype = Types.STRUCT;
        }
        else if ("TIME".equalsIgnoreCase(type)) {
            this.sqltype = Types.TIME;
        }
        else if ("TIMESTAMP".equalsIgnoreCase(type)) {
            this.sqltype = Types.TIMESTAMP;
        }
        else if ("TINYINT".equalsIgnoreCase(type)) {
            this.sqltype = Types.TINYINT;
        }
        else if ("VARBINARY".equalsIgnoreCase(type)) {
            this.sqltype = Types.VARBINARY;
        }
        else if ("VARCHAR".equalsIgnoreCase(type)) {
            this.sqltype = Types.VARCHAR;
        }
    }
    
    /**
     * Sets the value of value.
     * @param value New value of value.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
