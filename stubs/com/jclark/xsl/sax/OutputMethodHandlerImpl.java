// Replacement, in stubs/: holds the Destination that XSLProcessorImpl writes its result to.
package com.jclark.xsl.sax;

public class OutputMethodHandlerImpl {
  private Destination destination;

  public OutputMethodHandlerImpl(XSLProcessor processor) {
  }

  public void setDestination(Destination destination) {
    this.destination = destination;
  }

  Destination getDestination() {
    return destination;
  }
}
