/*
 * Wraps a JSP tag body in a JTA user transaction. doStartTag looks up the UserTransaction and a
 * Txn bean through JNDI and then begins the transaction. setSql passes statements to the bean
 * while the body runs, and doEndTag commits. Failures after the transaction starts roll it back;
 * every failure path calls release, which closes the naming context and clears all five fields so
 * the instance can be reused. setProvider and setUrl only take effect if called before doStartTag.
 */
package cydarex.taglib;

import cydarex.taglib.ejb.Txn;
import cydarex.taglib.ejb.TxnHome;

import java.rmi.RMISecurityManager;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.jsp.JspTagException;
import javax.transaction.UserTransaction;

public class TransactionTag extends GenericBodyTag implements Transaction {

  static {
    // Runs once when the class loads and installs an RMI security manager for the whole JVM,
    // unless one is already there.
    if (System.getSecurityManager() == null)
      System.setSecurityManager(new RMISecurityManager());
  }

  private Context context;
  private Txn bean;
  private UserTransaction txn;
  private String ctxFactory;
  private String providerUrl;

  public int doEndTag() throws JspTagException {
    try {
      txn.commit();
    } catch (Exception ex) {
      // Rollback errors are swallowed so that the commit failure's message is the one that reaches
      // the page.
      try {
        txn.rollback();
      } catch (Exception ex2) {
      }
      release();
      throw new JspTagException(ex.getMessage());
    }
    release();
    return EVAL_PAGE;
  }

  public int doStartTag() throws JspTagException {
    try {
      // The default InitialContext is used unless both the factory and the provider URL were set;
      // either one alone is ignored.
      if ((ctxFactory == null) || (providerUrl == null)) {
        context = new InitialContext();
        txn = (UserTransaction) context.lookup("java:comp/UserTransaction");
      } else {
        Hashtable env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, ctxFactory);
        env.put(Context.PROVIDER_URL, providerUrl);
        context = new InitialContext(env);
        // Provider URLs beginning with "ejipt" look the transaction up under a different JNDI name
        // from the component-environment one.
        if ((providerUrl != null) &&
            (providerUrl.startsWith("ejipt"))) {
          txn = (UserTransaction) context.lookup("javax.transaction.UserTransaction");
        } else {
          txn = (UserTransaction) context.lookup("java:comp/UserTransaction");
        }
      }
      if (txn == null) {
        release();
        throw new JspTagException("user transaction object not found");
      }
      // The bean is created with this tag instance's hash code as its key.
      TxnHome home = (TxnHome) context.lookup("java:comp/env/ejb/TxnHome");
      bean = home.create(this.hashCode());
      // Begin comes last, so a failed lookup or create leaves no transaction open and needs no
      // rollback.
      txn.begin();
    } catch (Exception ex) {
      release();
      throw new JspTagException(ex.getMessage());
    }
    return EVAL_BODY_TAG;
  }

  public void release() {
    ctxFactory = null;
    providerUrl = null;
    // close may throw, or context may still be null; either way the field ends up null.
    try {
      context.close();
    } catch (Exception ex) {
    } finally {
      context = null;
    }
    bean = null;
    txn = null;
    super.release();
  }

  public void rollback() {
    try {
      txn.rollback();
    } catch (Exception ex2) {
    }
    release();
  }

  public void setProvider(Object provider) {
    // The provider's string form becomes the initial-context factory class name.
    this.ctxFactory = provider.toString();
  }

  public void setSql(String dataSource, String sql)
      throws JspTagException {
    try{
      // Only usable between doStartTag and doEndTag, since release clears bean.
      bean.setSql(dataSource, sql);
    } catch (Exception ex) {
      try {
        txn.rollback();
      } catch (Exception ex2) {
      }
      release();
      throw new JspTagException(ex.getMessage());
    }
  }

  public void setUrl(Object url) {
    this.providerUrl = url.toString();
  }

}
