/*
 * Runs an XSLT transformation inside a JSP page using the com.jclark.xsl processor built in the
 * constructor. The XML comes from either the tag body or the xml attribute, and the stylesheet
 * from the xsl attribute; each attribute is a context path or a URL. doStartTag decides whether
 * the body is buffered. doEndTag resolves paths to URLs, and processXslt then transforms into an
 * in-memory buffer encoded with the response charset. The result is printed to the page or, when
 * an id is set, stored as a reader attribute. release clears the sources after each use or
 * failure.
 */
package cydarex.taglib;

import com.jclark.xsl.sax.OutputMethodHandlerImpl;
import com.jclark.xsl.sax.XSLProcessor;
import com.jclark.xsl.sax.XSLProcessorImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;

public class XsltTag extends GenericBodyTag {

  private XSLProcessor processor;
  private OutputMethodHandlerImpl handler;
  private String xml;
  private URL xmlUrl;
  private String xsl;
  private URL xslUrl;

  /**
   * If any parser or processor setup throws, both fields stay null and doStartTag rejects the tag
   * instead of the constructor failing.
   */
  public XsltTag() {
    try {
      processor = new XSLProcessorImpl();
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      Parser xmlParser = parser.getParser();
      processor.setParser(xmlParser);
      handler = new OutputMethodHandlerImpl(processor);
      processor.setOutputMethodHandler(handler);
    } catch (Exception ex) {
      processor = null;
      handler = null;
    }
  }

  public int doEndTag() throws JspTagException {
    BodyContent body = getBodyContent();
    // With neither a body nor an xml source, nothing is transformed, but the tag is still
    // released.
    if ((body != null) || (xml != null) || (xmlUrl != null)) {
      if (body != null) {
        // In this branch the buffered body is the XML input and the xml attributes are not
        // consulted.
        setXslUrl();
        // A URL given for xsl is kept as is; if no stylesheet was set, xslUrl is null and opening
        // it fails, ending in a JspTagException.
        try (InputStream xslIn = xslUrl.openStream()) {
          processXslt(new InputSource(body.getReader()), xslIn);
        } catch (Exception ex) {
          release();
          throw new JspTagException(ex.getMessage());
        }
      } else {
        setXmlUrl();
        setXslUrl();
        try (InputStream xmlIn = xmlUrl.openStream(); InputStream xslIn = xslUrl.openStream()) {
          // The parser reads the XML stream in its own encoding.
          processXslt(new InputSource(xmlIn), xslIn);
        } catch (Exception ex) {
          ex.printStackTrace();
          release();
          throw new JspTagException(ex.getMessage());
        }
      }
    }
    release();
    return EVAL_PAGE;
  }

  public int doStartTag() throws JspTagException {
    if ((processor == null) || (handler == null)) {
      release();
      throw new JspTagException("XSL processor not available");
    }
    // Without an xml source the body is buffered and used as the XML input
    if ((xml == null) && (xmlUrl == null)) {
      return EVAL_BODY_TAG;
    }
    // With an xml source, the body is written straight to the page and is not transformed.
    return EVAL_BODY_INCLUDE;
  }

  private void processXslt(InputSource xmlSrc, InputStream xslSrc)
      throws JspTagException {
    InputSource inSrc;
    try {
      BufferedReader in = null;
      BufferedWriter out = null;
      // Output bytes are written and read back with the response encoding, so the page text
      // matches the charset the response declares.
      String charEnc = this.pageContext.getResponse().getCharacterEncoding();
      ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
      out = new BufferedWriter(new OutputStreamWriter(outBytes, charEnc));
      handler.setDestination(new WriterDestination(out));
      inSrc = new InputSource(xslSrc);
      // The stylesheet must be loaded before parse, which drives the transformation through the
      // output handler into outBytes.
      processor.loadStylesheet(inSrc);
      ((Parser) processor).parse(xmlSrc);
      in = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(outBytes.toByteArray()), charEnc));
      // Without an id, output is copied line by line; readLine drops the original line endings and
      // println writes the writer's own.
      if (getId() == null) {
        JspWriter writer = pageContext.getOut();
        String line;
        while ((line = in.readLine()) != null) {
          writer.println(line);
        }
      } else {
        // With an id, the unread reader is stored under that name in the tag's scope for later
        // page code to consume.
        pageContext.setAttribute(getId(), in, getScope());
      }
    } catch (Exception ex) {
      release();
      throw new JspTagException(ex.getMessage());
    }
  }

  public void release() {
    xml = null;
    xmlUrl = null;
    xsl = null;
    xslUrl = null;
    super.release();
  }

  public void setXml(Object value) {
    // A URL is used as is; any other value is taken by its string form as a context path, and the
    // other field is cleared so that only one source is active.
    if (value instanceof URL) {
      xml = null;
      xmlUrl = (URL) value;
    } else {
      xml = value.toString();
      xmlUrl = null;
    }
  }

  private void setXmlUrl() throws JspTagException {
    if (xml != null) {
      try {
        // Relative paths resolve against the servlet path's directory: servlet path /app/view.jsp
        // and xml data.xml give lastIndexOf 4, then /app plus / plus data.xml, which is
        // /app/data.xml.
        if (!xml.startsWith("/")) {
          String servletPath = ((HttpServletRequest)
              this.pageContext.getRequest()).getServletPath();
          int pos = servletPath.lastIndexOf("/");
          xml = servletPath.substring(0, pos) + "/" + xml;
        }
        // getResource returns null for a missing resource, and this is turned into an exception
        // naming the path.
        xmlUrl = this.pageContext.getServletContext().getResource(xml);
        if (xmlUrl == null) {
          throw new Exception("Could not find resource: " + xml);
        }
      } catch (Exception ex) {
        release();
        throw new JspTagException(ex.getMessage());
      }
    }
  }

  public void setXsl(Object value) {
    // Same rule as setXml: one of xsl and xslUrl is set and the other is cleared.
    if (value instanceof URL) {
      xsl = null;
      xslUrl = (URL) value;
    } else {
      xsl = value.toString();
      xslUrl = null;
    }
  }

  private void setXslUrl() throws JspTagException {
    if (xsl != null) {
      try {
        if (!xsl.startsWith("/")) {
          String servletPath = ((HttpServletRequest)
              this.pageContext.getRequest()).getServletPath();
          int pos = servletPath.lastIndexOf("/");
          xsl = servletPath.substring(0, pos) + "/" + xsl;
        }
        // Resolution is the same as in setXmlUrl, applied to the stylesheet path.
        xslUrl = this.pageContext.getServletContext().getResource(xsl);
        if (xslUrl == null) {
          throw new Exception("Could not find resource: " + xsl);
        }
      } catch (Exception ex) {
        release();
        throw new JspTagException(ex.getMessage());
      }
    }
  }

}
