package cydarex.taglib;

import com.jclark.xsl.sax.Destination;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Class WriterDestination is used for directing XML transformed
 * via XSLT into a stream (used internally by XsltTag class).
 */
class WriterDestination implements Destination {
  private Writer writer;

  WriterDestination(Writer writer) {
    this.writer = writer;
  }

  public String getEncoding() {
    return null;
  }

  /**
   * No byte stream is offered, so output always goes through getWriter.
   */
  public OutputStream getOutputStream(String contentType, String encoding) {
    return null;
  }

  /**
   * Every content type is sent to the same single writer.
   */
  public Writer getWriter(String contentType, String encoding) {
    return writer;
  }

  public boolean keepOpen() {
    return false;
  }

  public Destination resolve(String uri) {
    return null;
  }

}
