/*
 * Fetches pages from the shared test server and checks their HTML. It covers a param value and its
 * default, and a switch that runs only its first true case. It checks that servlet output lands
 * inside the page and that form, input and select write their fields and validation script. Tags
 * used wrongly must fail with the container's message.
 */
package cydarex.taglib;

import static org.junit.Assert.*;

import org.junit.Test;

/** param, switch/case, servlet/servletparam and form/input/select in the running container. */
public class HostTagsTest {

	@Test
	public void paramKeepsValueOrTakesDefault() throws Exception {
		// With name given the page shows it; without, the page shows its fallback "world".
		String page = Server.get("/param.jsp?name=Ann");
		assertTrue(page, page.contains("<p>hello, Ann</p>"));
		page = Server.get("/param.jsp");
		assertTrue(page, page.contains("<p>hello, world</p>"));
	}

	@Test
	public void onlyFirstTrueCaseRuns() throws Exception {
		// n=5 must run only the first case and n=500 only the last, even where an earlier case
		// could also hold.
		String page = Server.get("/switch.jsp?n=5");
		assertTrue(page, page.contains("small") && !page.contains("medium") && !page.contains("large"));
		page = Server.get("/switch.jsp?n=500");
		assertTrue(page, !page.contains("small") && !page.contains("medium") && page.contains("large"));
	}

	@Test
	public void servletSeesParamsAsRequestAttributes() throws Exception {
		String page = Server.get("/servlet.jsp?who=Ann");
		// The servlet's text must come after <body>, so its output is included in the page and not
		// written ahead of it.
		assertTrue(page, page.indexOf("The greeter servlet greets Ann at ") > page.indexOf("<body>"));
	}

	@Test
	public void formRendersFieldsAndChecks() throws Exception {
		String page = Server.get("/form.jsp?color=g&day=1/2/2003");
		// Server.get puts the status code first, so "200" here means the page rendered.
		assertTrue(page, page.startsWith("200"));
		assertTrue(page, page.contains("function _allr_checkorder(_allr_this) {"));
		assertTrue(page, page.contains("if (!_allr_hasValue(_allr_this.day, \"text\" )) {"));
		assertTrue(page, page.contains("if (!_allr_checkdate(_allr_this.day.value)) {"));
		assertTrue(page, page.contains("if (!_allr_checkinteger(_allr_this.qty.value)) {"));
		assertTrue(page, page.contains("function _allr_checkdate(obj_val)") && page.contains("function _allr_checkday("));
		// (?s) lets .* cross lines, and [^>]* keeps the attribute inside the same opening tag.
		assertTrue(page, page.matches("(?s).*<form[^>]* CLASS=\"wide\".*"));
		assertTrue(page, page.matches("(?s).*<input type=\"text\"[^>]* NAME=\"day\".*"));
		assertTrue(page, page.matches("(?s).*<input type=\"text\"[^>]* VALUE=\"1/2/2003\".*"));
		assertTrue(page, page.contains("<option value=\"g\" selected>Green</option>"));
		assertTrue(page, page.contains("<option value=\"r\">Red</option>"));
		// This page checks that select marks the option whose key matches as selected.
		page = Server.get("/test/select-keys.jsp");
		assertTrue(page, page.contains("<option value=\"1\" selected>Small</option>") && page.contains("<option value=\"2\">Desk</option>"));
	}

	@Test
	public void refusedTags() throws Exception {
		// assertFails needs status 500 together with the given message.
		Server.assertFails("/test/input-noname.jsp", "Attribute 'name' is required.");
		Server.assertFails("/test/select-refused.jsp", "Validation error messages from TagExtraInfo for [c:select]");
	}
}
