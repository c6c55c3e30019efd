<%@ page import="cydarex.taglib.MessageTable,java.util.Arrays,javax.jms.*,javax.naming.InitialContext" %>
<%-- takes the messages of the queue jms/orders into a MessageTable: all their properties, or those
     named in props (a comma-separated list) --%>
<%
  InitialContext ic = new InitialContext();
  QueueConnection con = ((QueueConnectionFactory)ic.lookup("java:comp/env/jms/factory")).createQueueConnection();
  con.start();
  QueueSession qs = con.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
  MessageTable table = new MessageTable();
  String props = request.getParameter("props");
  table.populate(props == null ? null : props.split(","), qs.createReceiver((Queue)ic.lookup("java:comp/env/jms/orders")));
  con.close();
%>
<html><body>
<table border="1"><tr><th>Props</th><th>Values</th><th>Message</th></tr>
<% while (table.next()) { %>
<tr><td><%= Arrays.toString(table.Props) %></td><td><%= Arrays.toString(table.Values) %></td><td><%= table.Message %></td></tr>
<% } %>
</table>
</body></html>
