// Stand-in, in stubs/: the EJB container that served the Txn bean. TxnHome.create makes the real
// TxnBean and hands back a Txn that forwards setSql to it; it offers nothing else.
package cydarex.jrun;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import cydarex.taglib.ejb.Txn;
import cydarex.taglib.ejb.TxnBean;
import cydarex.taglib.ejb.TxnHome;

public class EjbContainer implements InvocationHandler {

  /** The bean a Txn forwards to; null for the home. */
  private final TxnBean bean;

  private EjbContainer(TxnBean bean) {
    this.bean = bean;
  }

  static TxnHome home() {
    return (TxnHome) Proxy.newProxyInstance(TxnHome.class.getClassLoader(), new Class<?>[] {TxnHome.class}, new EjbContainer(null));
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (bean == null && method.getName().equals("create")) {
      TxnBean created = new TxnBean();
      created.ejbPostCreate(created.ejbCreate((Integer) args[0]));
      return Proxy.newProxyInstance(Txn.class.getClassLoader(), new Class<?>[] {Txn.class}, new EjbContainer(created));
    }
    if (bean != null && method.getName().equals("setSql")) {
      bean.setSql((String) args[0], (String) args[1]);
      return null;
    }
    throw new RemoteException(method.getName() + " is not offered by this container");
  }
}
