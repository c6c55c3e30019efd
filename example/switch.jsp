<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<html><body>
<p>${param.n} is
<c:switch>
  <c:case value="${param.n < 10}">small</c:case>
  <c:case value="${param.n < 100}">medium</c:case>
  <c:case value="true">large</c:case>
</c:switch>
</p>
</body></html>
