/*
 * Remote bean interface that takes a data source name and an SQL statement.
 */
package cydarex.taglib.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface Txn extends EJBObject {

  public void setSql(String dataSource, String sql)
      throws RemoteException;

}
