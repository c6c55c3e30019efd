/*
 * A message built from named headers, a body text and URL attachments.
 */
package cydarex.taglib;

import java.net.URL;

public interface SendMail
{
  public void setHeader(String name, String header);
  public void setBody(String body);
  public void setAttachment(URL attachment);
}
