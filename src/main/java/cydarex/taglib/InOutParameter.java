/*
 * Parameter that binds an input value to a prepared statement and then lets its parent class
 * handle the same index, using the parent's SQL type and scale.
 */
package cydarex.taglib;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

class InOutParameter extends OutParameter {

  private Object value = null;

  public InOutParameter(Object value, int sqltype, int scale) {
    super(sqltype, scale);
    this.value = value;
  }

  public Object getObject() {
    return value;
  }

  public void setStatement(Statement stmt, int index) throws SQLException {
    PreparedStatement pstmt = (PreparedStatement)stmt;

    // A type or scale of -1 means unset, which selects the shorter setObject form.
    if (getSqltype() == -1) pstmt.setObject(index, value);
      else
    if (getScale()   == -1) pstmt.setObject(index, value, getSqltype());
      else
                            pstmt.setObject(index, value, getSqltype(), getScale());

    super.setStatement(stmt, index);
  }
}
