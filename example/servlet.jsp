<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<html><body>
<c:servlet code="greeter">
  <c:servletparam name="who" value="${empty param.who ? 'nobody' : param.who}"/>
  <c:servletparam name="when" value="<%= new java.util.Date() %>"/>
</c:servlet>
</body></html>
