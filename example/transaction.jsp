<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%-- a message to the queue jms/orders and two inserts in one user transaction: the message is
     queued and both rows are there afterwards, or none of them --%>
<% int first = Integer.parseInt(request.getParameter("first"));
   int second = Integer.parseInt(request.getParameter("second")); %>
<c:transaction>
  <c:sendmsg msgsrc="factory" queue="orders"><c:msgparam name="first" value="<%= first %>"/>items <%= first %> and <%= second %></c:sendmsg>
  <c:sql datasrc="tagdb">insert into items (id, name, price) values (<%= first %>, 'gift box', 4.00)</c:sql>
  <c:sql datasrc="tagdb">insert into items (id, name, price) values (<%= second %>, 'gift wrap', 1.50)</c:sql>
</c:transaction>
<html><body>
<p>Committed items <%= first %> and <%= second %>: <a href="sql.jsp">the items</a>, <a href="readmsg.jsp">the queue</a></p>
</body></html>
