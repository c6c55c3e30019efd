// Replacement, in stubs/: an XSLT processor for XsltTag. No registry serves the original; this
// one compiles the stylesheet with the JDK's javax.xml.transform and reads the XML through the
// SAX parser given to setParser.
package com.jclark.xsl.sax;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserAdapter;

public class XSLProcessorImpl implements XSLProcessor, Parser {
  private Parser parser;
  private OutputMethodHandlerImpl handler;
  private Templates stylesheet;

  public void setParser(Parser parser) {
    this.parser = parser;
  }

  public void setOutputMethodHandler(OutputMethodHandlerImpl handler) {
    this.handler = handler;
  }

  public void loadStylesheet(InputSource source) throws SAXException, IOException {
    try {
      stylesheet = TransformerFactory.newInstance().newTemplates(new SAXSource(source));
    } catch (TransformerException e) {
      throw new SAXException(e.getMessage(), e);
    }
  }

  /**
   * Transforms the document with the loaded stylesheet and writes the result to the writer of
   * the handler's destination, which is closed afterwards unless it asks to be kept open.
   */
  public void parse(InputSource source) throws SAXException, IOException {
    Destination dest = handler.getDestination();
    Writer out = dest.getWriter(null, null);
    try {
      stylesheet.newTransformer().transform(new SAXSource(new ParserAdapter(parser), source),
          new StreamResult(out));
    } catch (TransformerException e) {
      throw new SAXException(e.getMessage(), e);
    } finally {
      if (!dest.keepOpen()) out.close();
    }
  }

  public void parse(String systemId) throws SAXException, IOException {
    parse(new InputSource(systemId));
  }

  /**
   * These setters keep nothing in this stub, though a SAX Parser registers each handler given.
   */
  public void setDocumentHandler(DocumentHandler handler) {
  }

  public void setDTDHandler(DTDHandler handler) {
  }

  public void setEntityResolver(EntityResolver resolver) {
  }

  public void setErrorHandler(ErrorHandler handler) {
  }

  public void setLocale(Locale locale) {
  }
}
