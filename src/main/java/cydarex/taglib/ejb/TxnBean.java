package cydarex.taglib.ejb;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Statement;

import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The bean behind Txn and TxnHome. Each setSql runs its SQL on the data source
 * java:comp/env/jdbc/&lt;dataSource&gt;, within the caller's transaction.
 */
public class TxnBean {

  private Integer key;

  /**
   * The int key becomes the primary key that the finder matches against.
   */
  public Integer ejbCreate(int key) {
    this.key = Integer.valueOf(key);
    return this.key;
  }

  public void ejbPostCreate(int key) {
  }

  /**
   * Finds only the key that this instance holds; any other key is reported as not found.
   */
  public Integer ejbFindByPrimaryKey(Integer pk) throws ObjectNotFoundException {
    if (!pk.equals(key)) throw new ObjectNotFoundException("no Txn " + pk);
    return pk;
  }

  /**
   * A failure, from the lookup or the SQL, is reported to the caller.
   */
  public void setSql(String dataSource, String sql) throws RemoteException {
    try {
      InitialContext context = new InitialContext();
      DataSource ds = (DataSource) context.lookup("java:comp/env/jdbc/" + dataSource);
      // Closed right after the lookup; the data source stays usable.
      context.close();
      // Closes the statement, then the connection, even when the SQL fails.
      try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
        st.execute(sql);
      }
    } catch (Exception ex) {
      // The cause is kept, so the caller sees the original failure.
      throw new RemoteException(ex.getMessage(), ex);
    }
  }
}
