<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%-- a request parameter "name" is kept; without one the default fills it --%>
<% if (request.getParameter("name") != null) request.setAttribute("name", request.getParameter("name")); %>
<c:param id="name" scope="request" default="world"/>
<c:param id="greeting" default="hello"/>
<html><body>
<p><%= greeting %>, <%= request.getAttribute("name") %></p>
</body></html>
