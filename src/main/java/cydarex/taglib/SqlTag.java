package cydarex.taglib;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.servlet.jsp.JspTagException;
import javax.sql.DataSource;

/**
 * This class handles the sql tag.
 */
public class SqlTag extends GenericBodyTag implements Sql {

    /**
     * Used only by syntax 1. This tag never closes it, because it belongs to the caller.
     */
    private Connection con = null;  // manually set connection
    /**
     * Holds either a DataSource or a String name; setDatasrc turns any other object into a String.
     */
    private Object datasrc = null;  // JDBC database connection resource
    private String driver = null;   // JDBC driver class
    private String url = null;      // JDBC URL
    private String username = null; // JDBC database username
    private String password = null; // JDBC database password
    private Transaction txn = null; // transaction interface in ancestor
    
    private ParameterList params = new ParameterList(); // query parameters
    
    /**
     * Decided in doStartTag from the attributes that were set; 0 is rejected at that point.
     */
    private int syntax_type = 0;    // current syntax type, 1, 2, or 3
    
    /**
     * Called after all tags inside the body are processed.
     */
    public int doEndTag() throws JspTagException {
        // Get the SQL string.
        String sql_string = getBodyContent() == null ? null : getBodyContent().getString();

        // If there is no SQL statement (or no body) to process, just return.
        if (sql_string == null || sql_string.length() == 0) {
            release();
            return EVAL_PAGE;
        }

        // Determine if this tag is in a transaction
        Transaction t = (Transaction)findAncestorWithClass(this, "cydarex.taglib.Transaction");
        // Outside a transaction, this tag opens the connection itself, runs the statement, and
        // closes the connection, except for syntax 1.
        if (t == null) {
            // Using the supplied connection
            if (syntax_type == 1) {
                doQuery(con, sql_string);
            }
            // Using a datasource lookup
            else if (syntax_type == 2) {
                Connection connection = null;
                try {
                    // If the datasrc is a String, look up the DataSource under java:comp/env/jdbc/.
                    if (datasrc instanceof String) {
                        InitialContext context = null;
                        try {
                            context = new InitialContext();
                            datasrc = context.lookup("java:comp/env/jdbc/"+datasrc);
                        }
                        catch(Exception e) {
                            release();
                            throw new JspTagException(e.getMessage());
                        }
                        finally {
                            try {
                                // If the InitialContext constructor threw, context is null here;
                                // the NullPointerException this causes is caught and ignored.
                                context.close();
                            }
                            catch(Exception e) {
                            }
                        }
                    }

                    // get the connection from the datasource
                    if (datasrc instanceof DataSource) {
                        DataSource ds = (DataSource)datasrc;
                        // Credentials are used only when both username and password are set;
                        // otherwise the DataSource's default login is used.
                        if (username != null && password != null) {
                            connection = ds.getConnection(username, password);
                        }
                        else {
                            connection = ds.getConnection();
                        }

                        // send it off for processing
                        doQuery(connection, sql_string);
                    }
                    else {
                        release();
                        throw new JspTagException("unrecognized syntax type.");
                    }
                }
                catch(SQLException e) {
                    release();
                    throw new JspTagException(e.getMessage());
                }
                finally {
                    try {
                        // The connection is closed even when the query fails. If no connection was
                        // obtained, the resulting NullPointerException is swallowed.
                        connection.close();
                    }
                    catch(Exception e) {
                    }
                }
            }
            // Conecting via DriverManager
            else if (syntax_type == 3) {
                Connection connection = null;
                try {
                    // create the Driver object - it registers itself with the DriverManager
                    Class.forName(driver).newInstance();

                    // get the connection
                    if (username != null && password != null) {
                        connection = DriverManager.getConnection(url, username, password);
                    }
                    else {
                        connection = DriverManager.getConnection(url);
                    }

                    // send it off for processing
                    doQuery(connection, sql_string);
                }
                catch(JspTagException e) {
                    release();
                    throw e;
                }
                catch(SQLException e) {
                    release();
                    throw new JspTagException(e.getMessage());
                }
                catch(Exception e) {
                    release();
                    throw new JspTagException(e.getMessage());
                }
                finally {
                    try {
                        connection.close();
                    }
                    catch(Exception e) {
                    }
                }
            }
            else {
                release();
                throw new JspTagException("unrecognized syntax type.");
            }
        }
        else {
            // transactions only support the second syntax
            if (syntax_type == 2) {
                // make sure datasource was a string name
                if (datasrc instanceof String) {
                    try {
                        t.setSql((String)datasrc, sql_string);
                    }
                    catch(JspTagException e) {
                        release();
                        throw e;
                    }
                }
                else {
                    // Any other setup rolls back the whole enclosing transaction before the error
                    // is raised.
                    t.rollback();
                    release();
                    throw new JspTagException("supplied datasource not for transaction");
                }
            }
            else {
                t.rollback();
                release();
                throw new JspTagException("unsupported type for transaction.");
            }
        }
        release();
        return EVAL_PAGE;
    }

    // Executes the Query
    private void doQuery(Connection connection, String sql_string) throws JspTagException {
        Statement statement = null;
        try {
            // throw an exception if connection is null
            if (connection == null) {
                throw new JspTagException("Connection is null!");
            }
            
            // look for question marks
            boolean hasResults = false;
            // A '?' anywhere in the text, even one inside a string literal, sends the statement
            // down the prepared path.
            int qmark = sql_string.indexOf("?");

            // if no question marks exit; there are no sqlparams
            if (qmark == -1) {
                statement = connection.createStatement();
                hasResults = statement.execute(sql_string);
            }
            else {
                // Sqlparam tag was used so prepare it
                statement = connection.prepareStatement(sql_string);

                // fill in the question marks with the parameters
                params.setStatement(statement);

                hasResults = ((PreparedStatement)statement).execute();
            }

            // build a table of data
            // if this is a query, get result set
            if (hasResults) {
                ResultSet results = null;
                QueryTable table = null;
                Table next = null;
                
                // Each result set becomes one QueryTable, linked to the previous one, so a
                // statement that returns several result sets produces a doubly linked list.
                do {
                    // build a table for each result set
                    results = statement.getResultSet();
                    table = new QueryTable();
                    table.populate(results);
                        
                    // make the previous and next links
                    table.setPreviousTable(next);
                    if (next != null) {
                        next.setNextTable(table);
                    }
                    next = table;
                }
                while(statement.getMoreResults());

                // Put the first query table in the scoped namespace
                if (getId() != null) {
                    // The first table in the list is exposed, even though the loop ends holding
                    // the last one.
                    pageContext.setAttribute(getId(), table.firstTable(), getScope());
                }
            }
            
            // close the statement resource
            try {
                statement.close();
            }
            catch(Exception e) {
            }
        }
        catch(Exception e) {
            // State is released before the statement is closed and the error is rethrown. The
            // connection is closed by the caller.
            release();
            
            // close of the statement resource
            try {
                statement.close();
            }
            catch(Exception f) {
            }

            throw new JspTagException(e.getMessage());
        }
    }

    /**
     * Called before all tags inside the body are processed.
     */
    public int doStartTag() throws JspTagException {
        // The attributes are already set when this runs, so the syntax can be decided now.
        syntax_type = SqlTei.getSyntaxType(this);
        if (syntax_type == 0) {
            release();
            throw new JspTagException("unsupported syntax");
        }
        return EVAL_BODY_BUFFERED;
    }
    
    /**
     * Gets the value of connection.
     * @return Value of connection.
     */
    public Connection getConnection() {
        return con;
    }

    /**
     * Gets the value of datasrc.
     * @return Value of datasrc.
     */
    public Object getDatasrc() {
        return datasrc;
    }

    /**
     * Gets the value of driver.
     * @return Value of driver.
     */
    public String getDriver() {
        return driver;
    }

    /**
     * Gets the value of password.
     * @return Value of password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets the value of url.
     * @return Value of url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the value of username.
     * @return Value of username.
     */
    public String getUsername() {
        return username;
    }
    
    public void release() {
        super.release();

        con = null;
        datasrc = null;
        driver = null;
        url = null;
        username = null;
        password = null;
        
        // Empties the parameter list, so the parameters from one use never carry over to the next
        // use of this instance.
        params.clear();
        
        syntax_type = 0;
        
        txn = null;
    }

    /**
     * Sets the value of connection.
     * @param connection New value of connection.
     */
    public void setConnection(Object connection) {
        // Only a java.sql.Connection is accepted; any other value fails immediately.
        if (connection instanceof Connection) {
            con = (Connection)connection;
        }
        else {
            throw new IllegalArgumentException("connection attribute supports java.sql.Connection.");
        }
    }

    /**
     * Sets the value of datasrc parameter.
     * @param datasrc New value of datasrc.
     */
    public void setDatasrc(Object datasrc) {
        if (datasrc instanceof DataSource) {
            this.datasrc = datasrc;
        }
        else {
            // Any object that is not a DataSource is kept by its string form, which is then
            // treated as a JNDI name.
            this.datasrc = datasrc.toString();
        }
    }

    /**
     * Sets the value of driver parameter.
     * @param driver New value of driver.
     */
    public void setDriver(Object driver) {
        this.driver = driver.toString();
    }

    /**
     * Sets the value of password parameter.
     * @param password New value of password.
     */
    public void setPassword(Object password) {
        this.password = password.toString();
    }

    /**
     * Adds an IN parameter. An in parameter has an explicit value, which
     * can be set by calling some Prepared Statement setXXX method. See
     * setXXX methods in the Prepared Statement class. The SQL type is also
     * required to distinguish the SQL type when the driver send the value
     * to the data source.
     */
    public void setSqlParam(Object value, int sqltype, int scale) {
        params.setInParam(value, sqltype, scale);
    }

    /**
     * Sets the value of url.
     * @param url New value of url.
     */
    public void setUrl(Object url) {
        this.url = url.toString();
    }

    /**
     * Sets the value of username.
     * @param username New value of username.
     */
    public void setUsername(Object username) {
        this.username = username.toString();
    }
}
