package cydarex.taglib;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import static org.junit.Assert.assertTrue;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;

import cydarex.jrun.AppServer;

/**
 * Starts the stand-in app server once per test run on free ports, with the test pages of
 * src/test/pages under /test, and fetches its pages.
 */
class Server {
	static Tomcat tomcat;

	/**
	 * Synchronized and started once, so every test class shares one server.
	 */
	static synchronized String base() throws Exception {
		if (tomcat == null) {
			tomcat = AppServer.start(0, freePort(), freePort(), 0);
			Context ctx = (Context)tomcat.getHost().findChild("");
			// The test pages sit after the app's own resources, under /test. The path is relative,
			// so the tests must run from the project root.
			ctx.getResources().createWebResourceSet(WebResourceRoot.ResourceSetType.POST, "/test",
					new File("src/test/pages").getAbsolutePath(), null, "/");
		}
		// The port the connector actually bound.
		return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The status code, a line end, and the page. */
	static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection)new URL(base() + path).openConnection();
		// The error stream is read too, so a failing page still yields its message.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// the error report escapes / and '
		return c.getResponseCode() + "\n" + new String(in.readAllBytes(), "UTF-8").replace("&#47;", "/").replace("&#39;", "'");
	}

	/** The page fails (status 500) with the message. */
	static void assertFails(String path, String message) throws Exception {
		String page = get(path);
		// The status is the prefix that get puts in front of the page.
		assertTrue(page, page.startsWith("500") && page.contains(message));
	}
}
