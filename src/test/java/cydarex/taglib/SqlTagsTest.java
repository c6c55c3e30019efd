/*
 * Requests example pages from the running server with Server.get and checks the HTML they return:
 * rows read from jdbc/tagdb, XML built from a query and printed as markup, held as a DOM, or shown
 * as escaped text, and lists made by XSLT. Server.assertFails checks that the given page fails
 * with the given message. All tests share one database, so the eraser row inserted with id 77
 * stays there for any later request.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import org.junit.Test;

/** sql, sqlparam, query2xml and xslt in the running container, on the jdbc/tagdb database. */
public class SqlTagsTest {

	@Test
	public void eachSqlSyntaxGivesRowsAndSqlparamBindsByTypeName() throws Exception {
		String page = Server.get("/sql.jsp?max=5");
		// Pencil and notebook must come out as two adjacent rows, and the stapler priced 12.00
		// must be missing.
		assertTrue(page, page.contains("<tr><td>1</td><td>pencil</td><td>0.80</td></tr><tr><td>2</td><td>notebook</td><td>3.50</td></tr>"));
		assertFalse(page, page.contains("<td>stapler</td><td>12.00</td>"));
		assertTrue(page, page.contains("<td>4</td><td>lamp</td></tr><tr><td>3</td>"));
		// (?s) lets .* match across line breaks; the connection section must hold exactly one row
		// with a single numeric cell.
		assertTrue(page, page.matches("(?s).*By connection</h2>\\s*<table border=\"1\"><tr><td>\\d+</td></tr></table>.*"));
	}

	@Test
	public void insertThenSelectSeesIt() throws Exception {
		String page = Server.get("/sql.jsp?id=77&name=eraser&price=0.50&max=0.6");
		// The eraser must be the last row of its table, so the select that follows the insert
		// returns the new row.
		assertTrue(page, page.contains("<tr><td>77</td><td>eraser</td><td>0.50</td></tr></table>"));
	}

	@Test
	public void query2xmlToPageDomAndText() throws Exception {
		// %25 is a URL-encoded '%', so the parameter sent is %l%.
		String page = Server.get("/query2xml.jsp?like=%25l%25");
		assertTrue(page, page.contains("<items>\n<item>\n<ID>1</ID>\n<NAME>pencil</NAME>\n</item>\n<item>\n<ID>3</ID>"));
		assertTrue(page, page.contains("DOM: table with 3 rows,\nfirst NAME pencil"));
		assertTrue(page, page.contains("&lt;table>\n&lt;row>\n&lt;NAME>lamp&lt;/NAME>\n&lt;PRICE>39.90&lt;/PRICE>\n&lt;/row>"));
		page = Server.get("/query2xml.jsp?like=zzz");
		// A pattern that matches nothing must still give status 200, an empty items element and a
		// zero row count.
		assertTrue(page, page.startsWith("200") && page.contains("<items>\n</items>") && page.contains("DOM: table with 0 rows</p>"));
	}

	@Test
	public void xsltFromBodyAndFromXmlAttribute() throws Exception {
		String page = Server.get("/xslt.jsp?max=1");
		assertTrue(page, page.contains("<ul class=\"items\">\n    <li>pencil (1)</li>\n</ul>"));
		assertTrue(page, page.contains("<li>globe (10)</li>"));
		assertTrue(page, page.contains("&lt;li>ruler (11)&lt;/li>"));
		// a UTF-8 file, on a page in the default encoding ISO-8859-1
		page = Server.get("/test/xslt-utf8.jsp");
		assertTrue(page, page.contains("<li>caf&eacute; (5)</li>"));
	}

	@Test
	public void refusedAndMissing() throws Exception {
		Server.assertFails("/test/xslt-missing.jsp", "Could not find resource: /test/nosuch.xsl");
		Server.assertFails("/test/sql-refused.jsp", "Validation error messages from TagExtraInfo for [c:sql]");
	}
}
