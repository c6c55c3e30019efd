<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%@ page import="cydarex.taglib.QueryTable,java.sql.*,javax.naming.InitialContext,javax.sql.DataSource" %>
<%!
  // the rows of a QueryTable as an HTML table
  String list(Object table) {
    QueryTable t = (QueryTable)table;
    StringBuffer sb = new StringBuffer("<table border=\"1\">");
    while (t.next()) {
      sb.append("<tr>");
      for (int i = 0; i < t.Values.length; i++) sb.append("<td>").append(t.Values[i]).append("</td>");
      sb.append("</tr>");
    }
    return sb.append("</table>").toString();
  }
%>
<html><body>
<%-- with id, name and price: an insert from the request parameters --%>
<% if (request.getParameter("id") != null) { %>
<c:sql datasrc="tagdb">
  insert into items (id, name, price) values (<c:sqlparam value="${param.id}" sqltype="INTEGER"/>,
    <c:sqlparam value="${param.name}"/>, <c:sqlparam value="${param.price}" sqltype="DECIMAL"/>)
</c:sql>
<% } %>
<h2>Items up to ${empty param.max ? 1000 : param.max}, by data source</h2>
<c:sql id="bysource" datasrc="tagdb">
  select id, name, price from items where price <= <c:sqlparam value="${empty param.max ? 1000 : param.max}" sqltype="DECIMAL"/> order by id
</c:sql>
<%= list(pageContext.getAttribute("bysource")) %>
<h2>By driver and url</h2>
<c:sql id="bydriver" driver="org.hsqldb.jdbc.JDBCDriver" url="jdbc:hsqldb:mem:tagdb" username="SA" password="">
  select id, name from items order by id desc
</c:sql>
<%= list(pageContext.getAttribute("bydriver")) %>
<h2>By connection</h2>
<% Connection con = ((DataSource)new InitialContext().lookup("java:comp/env/jdbc/tagdb")).getConnection(); %>
<c:sql id="byconnection" connection="<%= con %>">select count(*) as items from items</c:sql>
<% con.close(); %>
<%= list(pageContext.getAttribute("byconnection")) %>
</body></html>
