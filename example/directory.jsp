<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%@ page import="cydarex.taglib.Table,java.util.HashMap" %>
<%-- search (the people of a department) and attribute (of one person) on the LDAP directory --%>
<% HashMap match = new HashMap();
   match.put("departmentNumber", request.getParameter("dept") == null ? "sales" : request.getParameter("dept")); %>
<c:jndi action="search" provider="com.sun.jndi.ldap.LdapCtxFactory" url="${initParam['ldap.url']}"
    name="ou=people" attributes="<%= match %>" id="people"/>
<c:jndi action="attribute" provider="com.sun.jndi.ldap.LdapCtxFactory" url="${initParam['ldap.url']}"
    name="uid=${empty param.uid ? 'ann' : param.uid},ou=people" id="person"/>
<html><body>
<h2>Department <%= match.get("departmentNumber") %></h2>
<table border="1"><tr><th>Name</th><th>Attributes</th></tr>
<% Table people = (Table)pageContext.getAttribute("people");
   while (people.next()) { %><tr><td><%= people.get("Name") %></td><td><%= people.get("Attributes") %></td></tr>
<% } %></table>
<h2>Person ${empty param.uid ? 'ann' : param.uid}</h2>
<table border="1"><tr><th>ID</th><th>Value</th></tr>
<% Table person = (Table)pageContext.getAttribute("person");
   while (person.next()) { %><tr><td><%= person.get("ID") %></td><td><%= person.get("Value") %></td></tr>
<% } %></table>
</body></html>
