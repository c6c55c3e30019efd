<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:xslt xsl="/items.xsl" xml="utf8.xml"/>
