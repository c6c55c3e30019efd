<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%@ page import="java.sql.*,javax.naming.InitialContext,javax.sql.DataSource,org.w3c.dom.Document,java.io.BufferedReader" %>
<html><body>
<c:sql id="items" datasrc="tagdb">
  select id, name from items where name like <c:sqlparam value="${empty param.like ? '%' : param.like}"/> order by id
</c:sql>
<h2>From the table held in "items", to the page</h2>
<pre><c:query2xml query="items" rootname="items" rowname="item"/></pre>
<h2>As DOM</h2>
<c:query2xml id="doc" query="items" type="DOM"/>
<% Document doc = (Document)pageContext.getAttribute("doc"); int rows = doc.getElementsByTagName("row").getLength(); %>
<p>DOM: <%= doc.getDocumentElement().getTagName() %> with <%= rows %> rows<% if (rows > 0) { %>,
first NAME <%= doc.getElementsByTagName("NAME").item(0).getTextContent() %><% } %></p>
<h2>From a ResultSet, as TEXT</h2>
<%
  Connection con = ((DataSource)new InitialContext().lookup("java:comp/env/jdbc/tagdb")).getConnection();
  ResultSet rs = con.createStatement().executeQuery("select name, price from items order by price desc");
%>
<c:query2xml id="text" query="<%= rs %>" type="TEXT"/>
<% con.close(); %>
<pre><% BufferedReader in = (BufferedReader)pageContext.getAttribute("text");
  for (String line; (line = in.readLine()) != null; ) out.println(line.replace("<", "&lt;")); %></pre>
</body></html>
