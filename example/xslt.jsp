<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%@ page import="java.io.BufferedReader" %>
<html><body>
<h2>The items up to ${empty param.max ? 1000 : param.max}, as XML in the body, through items.xsl</h2>
<c:sql id="items" datasrc="tagdb">
  select id, name from items where price <= <c:sqlparam value="${empty param.max ? 1000 : param.max}" sqltype="DECIMAL"/> order by id
</c:sql>
<c:xslt xsl="items.xsl"><c:query2xml query="items"/></c:xslt>
<h2>items.xml through items.xsl</h2>
<c:xslt xsl="items.xsl" xml="items.xml"/>
<h2>The same, stored under "result"</h2>
<c:xslt id="result" xsl="items.xsl" xml="items.xml"/>
<pre><% BufferedReader in = (BufferedReader)pageContext.getAttribute("result");
  for (String line; (line = in.readLine()) != null; ) out.println(line.replace("<", "&lt;")); %></pre>
</body></html>
