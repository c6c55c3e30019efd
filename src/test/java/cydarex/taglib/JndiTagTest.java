/*
 * Checks the jndi tag through pages of the test server. Lookup must report the class of what is
 * bound, or "not bound". List must give one row per binding. Search must return the entries of the
 * chosen department, and attribute must give one row per value.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import org.junit.Test;

/** jndi: lookup and list with the default provider, search and attribute on the LDAP directory. */
public class JndiTagTest {

	@Test
	public void lookupAndListWithDefaultProvider() throws Exception {
		String page = Server.get("/jndi.jsp?name=java:comp/env/jdbc/tagdb");
		// The lookup result is shown by the class of the bound object.
		assertTrue(page, page.contains("Lookup of java:comp/env/jdbc/tagdb:\norg.apache.commons.dbcp2.managed.BasicManagedDataSource"));
		assertTrue(page, page.contains("<tr><td>jdbc</td><td>org.apache.naming.NamingContext</td></tr>"));
		// Splitting on "<tr>" gives one piece more than there are rows, so the minus one makes
		// this a count of five rows.
		assertEquals(page, 5, page.split("<tr>").length - 1);
		page = Server.get("/jndi.jsp?name=java:comp/env/nothing");
		// An unbound name is reported on the page instead of failing it.
		assertTrue(page, page.contains("Lookup of java:comp/env/nothing:\nnot bound"));
	}

	@Test
	public void searchAndAttributeOnDirectory() throws Exception {
		String page = Server.get("/directory.jsp?dept=sales&uid=ann");
		// dept=sales must match ann and bob but not cy.
		assertTrue(page, page.contains("<tr><td>uid=ann</td>") && page.contains("<tr><td>uid=bob</td>") && !page.contains("uid=cy"));
		// mail has two values, so it takes two rows, one after the other.
		assertTrue(page, page.contains("<tr><td>mail</td><td>ann@example.com</td></tr>\n<tr><td>mail</td><td>ann.archer@example.com</td></tr>"));
		assertTrue(page, page.contains("<tr><td>sn</td><td>Archer</td></tr>"));
		page = Server.get("/directory.jsp?dept=support&uid=cy");
		assertTrue(page, page.contains("<tr><td>uid=cy</td>") && !page.contains("uid=ann"));
		// the directory's URL and provider stay with the tag, out of the JVM's system properties
		assertNull(System.getProperty(javax.naming.Context.PROVIDER_URL));
	}

	@Test
	public void unknownActionAndMissingNameFail() throws Exception {
		// The unknown action fails at run time, while the missing name is refused when the page is
		// translated.
		Server.assertFails("/test/jndi-unknown.jsp", "Action rename not supported.");
		Server.assertFails("/test/jndi-refused.jsp", "Validation error messages from TagExtraInfo for [c:jndi]");
	}
}
