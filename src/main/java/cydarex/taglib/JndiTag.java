/*
 * Runs one JNDI operation when the tag starts and stores the result in a page-context attribute
 * named by the tag id. Depending on action it looks up an object, or lists, searches or reads
 * attributes into NameTable, DirSearchTable or AttributeTable. release closes the context and
 * restores the defaults after every start.
 */
package cydarex.taglib;

import java.rmi.RMISecurityManager;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.jsp.JspTagException;

public class JndiTag extends GenericTag {

  static           {
                     // Sets jdk12: if java.util.Map cannot be loaded the flag is false and
                     // setAttributes ignores Map values. A security manager is installed only when
                     // none is set.
                     try {
                       Class.forName("java.util.Map");
                       jdk12 = true;
                     } catch (Exception e) {
                       jdk12 = false;
                     }
                     if (System.getSecurityManager() == null)
                       System.setSecurityManager(new RMISecurityManager());
                   }

  /**
   * Declared without an initializer, so the value stored by the static block above is kept.
   */
  private static boolean jdk12;

  private String     action    = null;
  private String     name      = null;
  private String     provider  = "cydarex.jrun.ContextFactory";
  private String     url       = null;

  private Attributes attributes = null;
  private Context    ctx        = null;

  public int doEndTag() throws JspTagException {
    return EVAL_PAGE;
  }

  public int doStartTag() throws JspTagException {
    try {
      // A copy, so provider and url stay with this tag's own context.
      Hashtable env = new Hashtable(System.getProperties());

      // setup the environment for the context object
      if (provider != null)
        env.put(Context.INITIAL_CONTEXT_FACTORY, provider);

      if (url != null)
        env.put(Context.PROVIDER_URL, url);

      // Action names are compared case-sensitively, so "Lookup" falls through to the
      // unsupported-action error.
      if ("lookup".equals(action)) {
        ctx = new InitialContext(env);

        try {
          Object obj = ctx.lookup(name);
          pageContext.setAttribute(getId(), obj, getScope());
        } catch (Exception e) {
          // A failed lookup removes any earlier attribute of the same id and scope instead of
          // failing the tag, so the page can test for its absence.
          pageContext.removeAttribute(getId(), getScope());
        }

      } else if ("list".equals(action)) {
        ctx = new InitialContext(env);
        NamingEnumeration e = ctx.list(name);
        NameTable nt = new NameTable();
        nt.populate(e);
        pageContext.setAttribute(getId(), nt, getScope());
      } else if ("search".equals(action)) {
        // search and attribute need a directory context, so they build an InitialDirContext and
        // cast it.
        ctx = new InitialDirContext(env);
        NamingEnumeration e = ((DirContext)ctx).search(name, attributes);
        DirSearchTable dst = new DirSearchTable();
        dst.populate(e);
        pageContext.setAttribute(getId(), dst, getScope());
      } else if ("attribute".equals(action)) {
        ctx = new InitialDirContext(env);
        Attributes attrs = ((DirContext)ctx).getAttributes(name);
        AttributeTable at = new AttributeTable();
        at.populate(attrs);
        pageContext.setAttribute(getId(), at, getScope());
      } else
        throw new JspTagException("Action " + action + " not supported.");
    } catch (Exception e) {
      // Any naming failure or unsupported action reaches the page as a JspTagException carrying
      // only the original message, after the tag is reset.
      release();
      throw new JspTagException(e.getMessage());
    }
    release();
    return SKIP_BODY;
  }

  public void release() {
    action    = null;
    name      = null;
    provider  = "cydarex.jrun.ContextFactory";
    url       = null;
    attributes = null;
    // ctx is null when no action opened one; any exception from close is ignored in that case too,
    // and ctx is cleared either way.
    try {
      ctx.close();
    } catch (Exception e) {}
      finally {
        ctx = null;
      }
  }

  public void setAction(String attrValue) {
    action = attrValue;
  }

  public void setAttributes(Object attrValue) {
    // A Dictionary or Map is copied into new BasicAttributes keyed by each key's toString, while
    // an Attributes object is kept as given. A Hashtable matches the Dictionary branch first.
    if (attrValue instanceof Dictionary) {
      Dictionary env = (Dictionary)attrValue;
      Enumeration keys = env.keys();
      attributes = new BasicAttributes();

      while (keys.hasMoreElements()) {
        Object key = keys.nextElement();
        Object value = env.get(key);
        attributes.put(key.toString(), value);
      }
    } else if (jdk12 && attrValue instanceof Map) {
      Map env = (Map)attrValue;
      Iterator keys = env.keySet().iterator();
      attributes = new BasicAttributes();

      while (keys.hasNext()) {
        Object key = keys.next();
        Object value = env.get(key);
        attributes.put(key.toString(), value);
      }
    } else if (attrValue instanceof Attributes) {
      attributes = (Attributes)attrValue;
    } else
      throw new IllegalArgumentException("attributes supports java.util.Dictionary, java.util.Map and javax.naming.Attributes.");
  }

  public void setName(Object attrValue) {
    name = attrValue.toString();
  }

  public void setProvider(Object attrValue) {
    provider = attrValue.toString();
  }

  public void setUrl(Object attrValue) {
    url = attrValue.toString();
  }
}
