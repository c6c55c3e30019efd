package cydarex.taglib;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Table class
 * This is a table of objects with accessors similar to the JDBC
 * ResultSet interface. Data is stored column by column.
 * Also, this implements a doubly linked list of tables for cached data tables.
 */
public class Table {
    
    /**
     * Cursor position; -1 means before the first row.
     */
    private int pos = -1;
    private Table prev = null;
    private Table next = null;

    // initial number of columns in a Table
    private static final int INITIAL_COLUMN_NUMBER = 8;

    // number of columns currently used; # >= 0
    private int col_count;

    // number of rows currently used; # >= 0
    private int row_count;

    // array of references to the column's names; may be more than col_count
    private String col_names[];

    // array references to columns data; may be more than col_count
    private Vector[] col_data;
    
    /**
     * Constructor
     * Creates an empty table with 0 columns and 0 rows.
     */
    public Table() {
        // Column arrays start with 8 slots and double in size, plus one, when they fill up.
        this(0);
    }
    
    /**
     * Constructor
     * Creates an empty table with 0 columns and row_count rows.
     * @param row_count Number of rows in this table.
     */
    public Table(int row_count) {
        // A negative row count is clamped to 0.
        if (row_count < 0) {
            row_count = 0;
        }
        // initialize the table as 0 columns and row_count rows
        col_count = 0;
        this.row_count = row_count;
        col_names = new String[INITIAL_COLUMN_NUMBER];
        col_data = new Vector[INITIAL_COLUMN_NUMBER];
    }
    
    /**
     * Constructor
     * Creates an empty table with col_names.length columns and row_count rows.
     * Calls addColumn for each column in col_names.
     */
    public Table(int row_count, String[] col_names) {
        if (row_count < 0) {
            row_count = 0;
        }
        // initialize the table as 0 columns and row_count rows
        col_count = 0;
        this.row_count = row_count;
        // The arrays are sized to exactly the number of names given, and grow by doubling plus one,
        // so a zero-length array grows too.
        this.col_names = new String[col_names.length];
        this.col_data = new Vector[col_names.length];
        
        for (int i = 0; i < col_names.length; i++) {
            addColumn(col_names[i]); // add all my columns
        }
    }
        
    /**
     * Add a new column to the table and increment col_count. The default value is null.
     * @param col_name Name of the column to add.
     * @return index of the added column data or -1 if addition failed.
     */
    protected int addColumn(String col_name) {
        // create the columns data and set all elements to null
        Vector newcol = new Vector(this.row_count);
        // setSize fills the column with nulls, so its size matches row_count as addColumn(String,
        // Vector) requires.
        newcol.setSize(this.row_count);
        return addColumn(col_name, newcol);
    }

    /**
     * Add a new column to the table.
     * @param col_name Name of the column to add.
     * @param col_data Vector of data for the added column.
     * @return index of the added column data or -1 if addition failed.
     */
    protected int addColumn(String col_name, Vector col_data) {
        // blow out if size does not match
        if (col_data.size() != row_count) {
            return -1;
        }
        // disallow duplicate column names
        if (findColumn(col_name) != -1) {
            return -1;
        }
        // enlarge if a space isn't available
        if (col_names.length <= col_count) {
            // make and initialize the new extended arrays
            String[] tempNames = new String[ 2*col_names.length + 1 ];
            Vector[] tempData = new Vector[ 2*col_names.length + 1 ];

            // copy the existing data into the extended data
            System.arraycopy(col_names, 0, tempNames, 0, col_names.length);
            System.arraycopy(this.col_data, 0, tempData, 0, this.col_data.length);

            // replace the existing data
            col_names = tempNames;
            this.col_data = tempData;
        }
        // insertion is always at the end of the columns
        int col_index = col_count;
        // add the column info to the table
        col_names[col_index] = col_name;
        col_count++;
        this.col_data[col_index] = col_data;
        
        return col_index;
    }

    /**
     * Add rows to the table.
     * @param increment Number of rows to add.
     * @return the resulting number of rows if successful, the old number of
     * rows otherwise.
     */
    protected int addRows(int increment) {
        // blow out on nonsense
        if (increment < 0) {
            return row_count;
        }

        // append null elements to every column
        for (int i = 0; i < this.col_count; i++) {
            for (int j = 0; j < increment; j++)
                this.col_data[i].insertElementAt(null, row_count+j);
        }
        // Every column gets the same number of rows, which keeps all columns the same length.
        row_count += increment;
        return row_count;
    }

    /**
     * Find a column's index in the table.
     * @return The column number or -1 if not found.
     */
    protected int findColumn(String node) {
        int col_num = 0;
        while (col_num < col_count && col_names[col_num].equals(node) == false) {
            col_num++;
        }
        if (col_num == col_count) {
            // if the search reached the end, node was not found
            col_num = -1;
        }
        return col_num;
    }

    /**
     * Moves to, and returns, the first table in a list.
     * @return First table of the list.
     */
    public Table firstTable() {
        Table parent = null;
        Table localpar = this;
        
        while((parent = localpar.previousTable()) != null) {
            localpar = parent;
        }
        return localpar;
    }

    /**
     * If the value of the designated column in the current row of this
     * table is null then an empty string is returned.
     * @param columnIndex The column number.
     * @return The column value.
     */
    public String get(int columnIndex) throws Exception {
        Object temp = getObject(columnIndex);
        if (temp == null) {
            return "";
        }
        return temp.toString();
    }

    /**
     * If the value of the designated column in the current row of this
     * table is null then an empty string is returned.
     * @param columnName The column name.
     * @return The column value.
     */
    public String get(String columnName) throws Exception {
        Object temp = getObject(columnName);
        if (temp == null) {
            return "";
        }
        return temp.toString();
    }

    /** Returns the number of columns; less than INT_MAX. */
    public int getColumnCount() {
        return col_count;
    }

    /**
     * Returns the suggested title of the column.
     * This title is used to the column x in any column header. The column header is
     * the string label shown to the user in the header. In many cases this same string
     * is used as the column name.
     * @param index The index of the column.
     * @return The column's headers name.
     */
    public String getColumnLabel(int index) {
        String temp[] = getColumnNames();
        if (temp == null) {
            return null;
        }
        // Column indexes here start at 1, as in JDBC; an index outside 1 to col_count throws.
        return temp[index-1];
    }

    /** Returns a stable copy of the col_names array. */
    public String[] getColumnNames() {
        // make the temporary object that will be returned to the user
        String retval[] = new String[col_count];
        // copy the elements but don't expose internals
        System.arraycopy(col_names, 0, retval, 0, col_count);
        return retval;
    }

    /**
     * Gets a column value.
     * @param row The row of the field.
     * @param col The column of the field.
     * @return The field; else null.
     */
    protected Object getField(int row, int col) {
        // blow out if row index is out of bounds
        if (row < 0 || row >= row_count) {
            return null;
        }
        // blow out if column index is out of bounds
        if (col < 0 || col >= col_count) {
            return null;
        }
        // return the column object
        return col_data[col].elementAt(row);
    }

    /**
     * Gets the object at a table cell.
     * @param columnNumber The number of the column to get.
     * @return The object from the desired cell.
     */
    public Object getObject(int columnNumber) throws Exception {
        // Column numbers start at 1. If the cursor is not on a row, the result is null.
        return getField(pos, columnNumber-1);
    }

    /**
     * Gets the object at a table cell.
     * @param columnName The name of the column to get.
     * @return The object from the desired cell.
     */
    public Object getObject(String columnName) throws Exception {
        // An unknown name gives findColumn -1, which becomes column 0 and therefore returns null.
        return getObject(findColumn(columnName)+1);
    }

    /** Returns the number of rows; less than INT_MAX. */
    public int getRowCount() {
        return row_count;
    }

    /**
     * Moves to, and returns, the last table in a list.
     * @return Last table of the list.
     */
    public Table lastTable() {
        Table parent = null;
        Table localpar = this;
        
        while((parent = localpar.nextTable()) != null) {
            localpar = parent;
        }
        return localpar;
    }

    /**
     * Moves the cursor to the next row; returns false and resets the
     * cursor when there is no next row.
     */
    public boolean next() {
        // Stepping past the last row resets pos to -1, so a later call to next() starts again from
        // the first row.
        if (getRowCount() > 0) {
            if (pos < getRowCount()-1) {
                pos++;
                return true;
            }
        }
        // return the cursor to before the first record
        pos = -1;
        return false;
    }

    /**
     * Returns the next table in the list.
     * @return The next table in the list.
     */
    public Table nextTable() {
        return next;
    }

    /**
     * Populate a Table with data from a NamingEnumeration.
     * @param data A NamingEnumeration result set.
     */
    public void populate(NamingEnumeration data) throws NamingException {
        try {
            int row = 0;
            while (data.hasMore()) {
                Object temp = data.next();
                // insert a new row of data
                if (row == 0) {
                    addColumn("element");
                }
                addRows(1);
                setField(row, 0, temp);
                row++;
            }
        }
        finally {
            // The enumeration is always closed, even after an error, and any error from closing it
            // is ignored.
            try {
                data.close();
            }
            catch(Exception e) {
            }
        }            
    }

    /**
     * Returns the previous table in the list.
     * @return The previous table in the list.
     */
    public Table previousTable() {
        return prev;
    }

    /**
     * Resets the cursor to before the first row.
     */
    public void resetCursor() {
        pos = -1;
    }

    /**
     * Sets a column value.
     * @param row The row of the field.
     * @param col The column of the field.
     * @param field The value of the field.
     */
    protected void setField(int row, int col, Object field) {
        // blow out if row index is out of bounds
        if (row < 0 || row >= row_count) {
            return;
        }
        // blow out if column index is out of bounds
        if (col < 0 || col >= col_count) {
            return;
        }
        // set the column object
        col_data[col].setElementAt(field, row);
    }
    
    /**
     * Sets the list's next value.
     * @param table The table to link in the list.
     */
    public void setNextTable(Table table) {
        next = table;
    }
    
    /**
     * Sets the list's previous value.
     * @param table The table to link in the list.
     */
    public void setPreviousTable(Table table) {
        prev = table;
    }

    /**
     * Prints the contents of a table.
     * @return The table as a string.
     */
    public String toString() {
        int rows = getRowCount();
        int cols = getColumnCount();
        String tblcols[] = getColumnNames();
        // For example, a table with two rows and one column, id, is printed as "[Table (rows 2
        // columns id): [id: [...]] ]".
        StringBuffer rs = new StringBuffer("[Table (rows ");
        rs.append(rows).append(" columns ");
        for (int i = 0; i < cols; i++) {
            if (i > 0) {
                rs.append(", ");
            }
            rs.append(tblcols[i]);
        }
        rs.append("): ");
        for (int i = 0; i < cols; i++) {
            rs.append("[").append(tblcols[i]).append(": ");
            rs.append(col_data[i].toString()).append("] ");
        }
        rs.append("]");
        return rs.toString();
    }
}
