/*
 * Calls QuerySAXParser and ParameterList directly against an in-memory HSQLDB database built once
 * for the class. The SAX test turns parser events into tag text and needs the same text from a
 * ResultSet and from a QueryTable filled by the same query. The parameter test binds in, out and
 * in-out parameters of a stored procedure and reads the results back.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/** QuerySAXParser and ParameterList, called as a library on an HSQLDB database. */
public class LibraryTest {
	/**
	 * Shared by all tests; it is opened once in database().
	 */
	static Connection con;

	@BeforeClass
	public static void database() throws Exception {
		con = DriverManager.getConnection("jdbc:hsqldb:mem:library", "SA", "");
		Statement st = con.createStatement();
		st.execute("CREATE TABLE t (id INTEGER, name VARCHAR(10))");
		// The NULL name in the second row checks that a null becomes an empty element.
		st.execute("INSERT INTO t VALUES (1, 'a'), (2, NULL)");
		st.execute("CREATE PROCEDURE calc(IN a INTEGER, OUT doubled INTEGER, INOUT total INTEGER) "
				+ "BEGIN ATOMIC SET doubled = a * 2; SET total = total + a; END");
	}

	/**
	 * Records each start, end and text event as text, so a whole document can be compared as one
	 * string.
	 */
	private static String events(QueryInputSource source) throws Exception {
		StringBuffer sb = new StringBuffer();
		QuerySAXParser parser = new QuerySAXParser();
		parser.setDocumentHandler(new HandlerBase() {
			public void startElement(String name, AttributeList atts) { sb.append("<" + name + ">"); }
			public void endElement(String name) { sb.append("</" + name + ">"); }
			public void characters(char[] ch, int start, int length) { sb.append(ch, start, length); }
		});
		parser.parse(source);
		return sb.toString();
	}

	@Test
	public void saxEventsForResultSetAndTable() throws Exception {
		// The NULL name of row 2 is expected as <NAME></NAME>.
		String expected = "<table><row><ID>1</ID><NAME>a</NAME></row><row><ID>2</ID><NAME></NAME></row></table>";
		ResultSet rs = con.createStatement().executeQuery("SELECT id, name FROM t ORDER BY id");
		assertEquals(expected, events(new QueryInputSource(rs)));
		QueryTable table = new QueryTable();
		table.populate(con.createStatement().executeQuery("SELECT id, name FROM t ORDER BY id"));
		assertEquals(expected, events(new QueryInputSource(table)));
	}

	@Test
	public void parameterListBindsInOutAndInOut() throws Exception {
		CallableStatement cs = con.prepareCall("{call calc(?, ?, ?)}");
		ParameterList params = new ParameterList();
		params.setInParam("5", Types.INTEGER, -1);
		params.setOutParam(Types.INTEGER, 0);
		params.setInOutParam(Integer.valueOf(10), Types.INTEGER, 0);
		// All three set calls count, one parameter each.
		assertEquals(3, params.length());
		params.setStatement(cs);
		cs.execute();
		// With a = 5 and total = 10, calc sets doubled to 5 * 2 = 10 and total to 10 + 5 = 15.
		assertEquals(10, cs.getInt(2));
		assertEquals(15, cs.getInt(3));
	}
}
