/*
 * Home interface for Txn beans: create makes one from an int key, and findByPrimaryKey looks one
 * up by its Integer key.
 */
package cydarex.taglib.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface TxnHome extends EJBHome {

  Txn create(int key)
      throws CreateException, RemoteException;

  Txn findByPrimaryKey(Integer pk)
      throws FinderException, RemoteException;

}
