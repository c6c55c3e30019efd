// Replacement, in stubs/: the XSLT processor's output destination, for XsltTag. No registry
// serves the processor; this one hands on to the JDK's javax.xml.transform.
package com.jclark.xsl.sax;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface Destination {
  String getEncoding();
  OutputStream getOutputStream(String contentType, String encoding) throws IOException;
  Writer getWriter(String contentType, String encoding) throws IOException;
  boolean keepOpen();
  Destination resolve(String uri);
}
