/*
 * Holds one input value with an optional SQL type and scale, and binds it to a placeholder of a
 * prepared statement.
 */
package cydarex.taglib;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

class InParameter implements Parameter {

  private Object value = null;
  private int sqltype = -1;
  private int scale = -1;

  public InParameter(Object value, int sqltype, int scale) {
    this.value   = value;
    this.sqltype = sqltype;
    this.scale   = scale;
  }

  public Object getObject() {
    return value;
  }

  public int getScale() {
    return scale;
  }

  public int getSqltype() {
    return sqltype;
  }

  public void setStatement(Statement stmt, int index) throws SQLException {
    PreparedStatement pstmt = (PreparedStatement)stmt;

    // -1 means unset: with no type the driver infers it, and a type without a scale uses the
    // three-argument form. For example, Types.DECIMAL with scale 2 gives setObject(index, value,
    // Types.DECIMAL, 2).
    if (sqltype == -1) pstmt.setObject(index, value);
      else
    if (scale   == -1) pstmt.setObject(index, value, sqltype);
      else
                       pstmt.setObject(index, value, sqltype, scale);
  }
}
