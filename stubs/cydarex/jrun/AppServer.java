// Stand-in, in stubs/: the app server the tags run in. Embedded Tomcat 9 with naming enabled,
// serving the example web app (example/) on 127.0.0.1, with the JNDI resources its pages use and
// the servers behind them: Geronimo's transaction manager, the UserTransaction, which both the
// database and the broker join; an in-memory HSQLDB database, pooled by commons-dbcp2, as
// jdbc/tagdb; the Txn bean's home (EjbContainer) as ejb/TxnHome; a GreenMail SMTP and POP3 server
// and a mail session, mail/session, that sends to it; an ActiveMQ broker in this JVM
// (vm://localhost) with its pooled XA queue connection factory, jms/factory, and queue jms/orders;
// an UnboundID in-memory LDAP directory, loaded from example/WEB-INF/directory.ldif.
// Settings (environment): HTTP_PORT (8080), SMTP_PORT (3025), POP3_PORT (3110), LDAP_PORT (3389).
package cydarex.jrun;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.pool.XaPooledConnectionFactory;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.dbcp2.managed.BasicManagedDataSource;
import org.apache.geronimo.transaction.manager.GeronimoTransactionManager;
import org.apache.tomcat.util.descriptor.web.ContextResource;
import org.apache.tomcat.util.descriptor.web.ContextTransaction;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.hsqldb.jdbc.pool.JDBCXADataSource;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class AppServer implements ObjectFactory {

  /** The objects that the web app's resources hand out, by the key each resource names. */
  private static final Map<String, Object> objects = new HashMap<>();

  /** The mail server, which keeps what arrives. */
  public static GreenMail mail;

  public Object getObjectInstance(Object ref, Name name, javax.naming.Context ctx, Hashtable<?, ?> env) {
    return objects.get(((Reference) ref).get("key").getContent());
  }

  public static void main(String[] args) throws Exception {
    start(setting("HTTP_PORT", 8080), setting("SMTP_PORT", 3025), setting("POP3_PORT", 3110),
        setting("LDAP_PORT", 3389)).getServer().await();
  }

  private static int setting(String name, int fallback) {
    String value = System.getenv(name);
    return value == null ? fallback : Integer.parseInt(value);
  }

  /** Starts the server and those behind it; HTTP or LDAP port 0 takes a free one. */
  public static Tomcat start(int httpPort, int smtpPort, int pop3Port, int ldapPort) throws Exception {
    Tomcat tomcat = new Tomcat();
    tomcat.setBaseDir(Files.createTempDirectory("appserver").toString());
    tomcat.setHostname("127.0.0.1");
    tomcat.getConnector().setPort(httpPort);
    tomcat.getConnector().setProperty("address", "127.0.0.1");
    tomcat.enableNaming();
    Context ctx = tomcat.addWebapp("", new File("example").getAbsolutePath());
    // the tag library descriptor is found in the class path's folders as well as its jars
    ((StandardJarScanner) ctx.getJarScanner()).setScanAllDirectories(true);

    // the transaction manager, which keeps no log; the database's and the broker's connections
    // join the transaction it runs
    GeronimoTransactionManager tm = new GeronimoTransactionManager();

    // the database, its table made from the example's SQL file
    JDBCXADataSource xa = new JDBCXADataSource();
    xa.setUrl("jdbc:hsqldb:mem:tagdb");
    xa.setUser("SA");
    xa.setPassword("");
    BasicManagedDataSource db = new BasicManagedDataSource();
    db.setTransactionManager(tm);
    db.setXaDataSourceInstance(xa);
    try (Connection con = db.getConnection(); Statement st = con.createStatement()) {
      for (String sql : new String(Files.readAllBytes(Paths.get("example/WEB-INF/tagdb.sql"))).split(";"))
        if (!sql.isBlank()) st.execute(sql);
    }
    bind(ctx, "jdbc/tagdb", db.getClass().getName(), db);

    // java:comp/UserTransaction, and the home of the bean that TransactionTag runs its SQL through
    ContextTransaction userTransaction = new ContextTransaction();
    userTransaction.setProperty("factory", AppServer.class.getName());
    userTransaction.setProperty("key", "UserTransaction");
    ctx.getNamingResources().setTransaction(userTransaction);
    objects.put("UserTransaction", tm);
    bind(ctx, "ejb/TxnHome", "cydarex.taglib.ejb.TxnHome", EjbContainer.home());

    // the mail server, and a mail session sending to it; the pages read the host and port too.
    mail = new GreenMail(new ServerSetup[] {new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
        new ServerSetup(pop3Port, "127.0.0.1", ServerSetup.PROTOCOL_POP3)});
    mail.start();
    resource(ctx, "mail/session", "javax.mail.Session", "mail.smtp.host", "127.0.0.1", "mail.smtp.port", String.valueOf(smtpPort));
    ctx.addParameter("smtp.host", "127.0.0.1");
    ctx.addParameter("smtp.port", String.valueOf(smtpPort));

    // the message broker; its consumers ask it for each message (no prefetch), so receiveNoWait
    // sees what is queued. A session made in a transaction joins it; one made outside
    // acknowledges as a plain session does (xaAckMode).
    BrokerService broker = new BrokerService();
    broker.setBrokerName("localhost");
    broker.setPersistent(false);
    broker.setUseJmx(false);
    broker.start();
    XaPooledConnectionFactory jms = new XaPooledConnectionFactory();
    jms.setTransactionManager(tm);
    jms.setConnectionFactory(new ActiveMQXAConnectionFactory("vm://localhost?create=false&jms.prefetchPolicy.queuePrefetch=0&jms.xaAckMode=1"));
    bind(ctx, "jms/factory", jms.getClass().getName(), jms);
    resource(ctx, "jms/orders", "org.apache.activemq.command.ActiveMQQueue", "factory", "org.apache.activemq.jndi.JNDIReferenceFactory",
        "physicalName", "orders");

    // the directory; the pages read its URL
    InMemoryDirectoryServerConfig dirConfig = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    dirConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), ldapPort, null));
    InMemoryDirectoryServer directory = new InMemoryDirectoryServer(dirConfig);
    directory.importFromLDIF(true, "example/WEB-INF/directory.ldif");
    directory.startListening();
    ctx.addParameter("ldap.url", "ldap://127.0.0.1:" + directory.getListenPort() + "/dc=example,dc=com");

    tomcat.start();
    return tomcat;
  }

  /** Binds java:comp/env/NAME to a resource of the given type and properties. */
  static void resource(Context ctx, String name, String type, String... properties) {
    ContextResource res = new ContextResource();
    res.setName(name);
    res.setType(type);
    for (int i = 0; i < properties.length; i += 2) res.setProperty(properties[i], properties[i + 1]);
    ctx.getNamingResources().addResource(res);
  }

  /** Binds java:comp/env/NAME to the given object. */
  static void bind(Context ctx, String name, String type, Object obj) {
    objects.put(name, obj);
    resource(ctx, name, type, "factory", AppServer.class.getName(), "key", name);
  }
}
