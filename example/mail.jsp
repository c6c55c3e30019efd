<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%-- a mail from the request parameters sender, recipient (a comma-separated list), cc, subject
     and body, with a header and notice.txt attached; via=session sends through mail/session --%>
<% if ("session".equals(request.getParameter("via"))) { %>
<c:sendmail session="session" sender="${param.sender}" recipient="${param.recipient}"
    cc="${empty param.cc ? '' : param.cc}" subject="${param.subject}">
  <c:mailparam name="X-Sent-By" value="cydarex.taglib"/>
  <c:mailparam attachurl="notice.txt"/>
${param.body}</c:sendmail>
<% } else { %>
<c:sendmail host="${initParam['smtp.host']}" port="${initParam['smtp.port']}" sender="${param.sender}"
    recipient="${param.recipient}" cc="${empty param.cc ? '' : param.cc}" subject="${param.subject}">
  <c:mailparam name="X-Sent-By" value="cydarex.taglib"/>
  <c:mailparam attachurl="notice.txt"/>
${param.body}</c:sendmail>
<% } %>
<html><body>
<p>Sent "${param.subject}" to ${param.recipient}.</p>
</body></html>
