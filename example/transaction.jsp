<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%-- two inserts in one user transaction: both rows are there afterwards, or neither --%>
<% int first = Integer.parseInt(request.getParameter("first"));
   int second = Integer.parseInt(request.getParameter("second")); %>
<c:transaction>
  <c:sql datasrc="tagdb">insert into items (id, name, price) values (<%= first %>, 'gift box', 4.00)</c:sql>
  <c:sql datasrc="tagdb">insert into items (id, name, price) values (<%= second %>, 'gift wrap', 1.50)</c:sql>
</c:transaction>
<html><body>
<p>Committed items <%= first %> and <%= second %>: <a href="sql.jsp">the items</a></p>
</body></html>
