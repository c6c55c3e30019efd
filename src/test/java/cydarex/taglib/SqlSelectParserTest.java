/*
 * Runs SqlSelectParser on mail and JMS select statements. For mail, the WHERE clause must become
 * JavaMail search terms. For JMS it must stay as text. Errors must name their line and column. The
 * main method must print one statement per line of the example file in both modes.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Date;

import javax.mail.Flags;
import javax.mail.internet.InternetAddress;
import javax.mail.search.*;

import org.junit.Test;

public class SqlSelectParserTest {

	/**
	 * Parses q as a mail select.
	 */
	private static SelectStmt mail(String q) throws ParseException {
		return new SqlSelectParser(new StringReader(q)).SQLMailSelect();
	}

	@Test
	public void mainPrintsOneStatementPerLine() throws Exception {
		for (String mode : new String[] {"mail", "jms"}) {
			PrintStream old = System.out;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			System.setOut(new PrintStream(buf, true));
			try {
				// System.out is captured so the printed statements can be counted; the finally
				// block puts it back even if main fails.
				SqlSelectParser.main(new String[] {"example/queries.txt", mode});
			} finally {
				System.setOut(old);
			}
			// Each statement prints "Table = " once, so six pieces past the first means six
			// statements.
			assertEquals(mode, 6, buf.toString().split("Table = ").length - 1);
		}
	}

	@Test
	public void mailSelectBuildsSearchTerms() throws Exception {
		// The lowercase "and" is still a keyword, so the WHERE clause is one AND with three terms,
		// the second being a parenthesised OR.
		SelectStmt s = mail("SELECT Subject, Sender FROM INBOX WHERE Subject contains 'it''s' AND "
				+ "(NOT Flag = SEEN OR SentDate > '01/31/2000 10:00:00') and Sender = 'ann@example.com'");
		assertArrayEquals(new String[] {"Subject", "Sender"}, s.columns);
		assertEquals("INBOX", s.table);
		SearchTerm[] and = ((AndTerm)s.where).getTerms();
		assertEquals(3, and.length);
		// The doubled quote in 'it''s' ends up as one quote in the pattern.
		assertEquals("it's", ((SubjectTerm)and[0]).getPattern());
		SearchTerm[] or = ((OrTerm)and[1]).getTerms();
		FlagTerm flag = (FlagTerm)((NotTerm)or[0]).getTerm();
		assertTrue(flag.getTestSet());
		assertTrue(flag.getFlags().contains(Flags.Flag.SEEN));
		SentDateTerm date = (SentDateTerm)or[1];
		assertEquals(ComparisonTerm.GT, date.getComparison());
		// new Date(100, 0, 31, ...) is 31 January 2000, since the year counts from 1900 and the
		// month from 0.
		assertEquals(new Date(100, 0, 31, 10, 0, 0), date.getDate());
		assertEquals(new InternetAddress("ann@example.com"), ((FromTerm)and[2]).getAddress());
		assertEquals(new Date(100, 0, 31, 12, 30, 0), ((ReceivedDateTerm)mail("select * from INBOX where ReceivedDate = '01/31/2000 12:30:00'").where).getDate());
	}

	@Test
	public void jmsSelectKeepsWhereText() throws Exception {
		SelectStmt s = new SqlSelectParser(new StringReader("select * from orders where  JMSPriority > 4 AND kind = 'x'")).SQLJmsSelect();
		assertNull(s.columns);
		assertEquals("orders", s.table);
		assertEquals("JMSPriority > 4 AND kind = 'x'", s.where);
	}

	@Test
	public void errorsNameLineAndColumn() {
		try {
			mail("select * from INBOX\nwhere Size = 'big'");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("at line 2, column 14"));
		}
		try {
			// A date not in the form MM/dd/yyyy hh:mm:ss fails with the text shown.
			mail("select * from INBOX where SentDate < '2000-01-31'");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("2000-01-31"));
		}
		try {
			// # matches no token rule, so the token manager throws an Error, not a ParseException;
			// # is character 32 of the line.
			mail("select * from INBOX where Size # 3");
			fail();
		} catch (Throwable e) {
			assertTrue(e instanceof Error);
			assertTrue(e.getMessage(), e.getMessage().contains("line 1, column 32"));
		}
	}
}
