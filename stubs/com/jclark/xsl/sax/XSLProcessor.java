// Replacement, in stubs/: the XSLT processor interface XsltTag uses. No registry serves the
// processor; XSLProcessorImpl hands on to the JDK's javax.xml.transform.
package com.jclark.xsl.sax;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

public interface XSLProcessor {
  void setParser(Parser parser);
  void setOutputMethodHandler(OutputMethodHandlerImpl handler);
  void loadStylesheet(InputSource stylesheet) throws SAXException, IOException;
}
