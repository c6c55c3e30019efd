<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:jndi action="lookup" id="x"/>
