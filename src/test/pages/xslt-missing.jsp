<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:xslt xsl="nosuch.xsl"><a/></c:xslt>
