// Stand-in, in stubs/: the app server's JNDI factory, JndiTag's default provider. It hands on to
// Tomcat's java: naming context of the running web app.
package cydarex.jrun;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.naming.java.javaURLContextFactory;

public class ContextFactory implements InitialContextFactory {
  public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
    return new javaURLContextFactory().getInitialContext(env);
  }
}
