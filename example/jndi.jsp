<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%@ page import="cydarex.taglib.NameTable" %>
<%-- lookup and list with the default provider, the app server's naming context --%>
<% pageContext.setAttribute("found", "not looked up"); %>
<c:jndi action="lookup" name="${empty param.name ? 'java:comp/env/mail/session' : param.name}" id="found"/>
<c:jndi action="list" name="java:comp/env" id="names"/>
<html><body>
<p>Lookup of ${empty param.name ? 'java:comp/env/mail/session' : param.name}:
<%= pageContext.getAttribute("found") == null ? "not bound" : pageContext.getAttribute("found").getClass().getName() %></p>
<table border="1"><tr><th>Name</th><th>ClassName</th></tr>
<% NameTable names = (NameTable)pageContext.getAttribute("names");
   while (names.next()) { %><tr><td><%= names.Name %></td><td><%= names.ClassName %></td></tr>
<% } %></table>
</body></html>
