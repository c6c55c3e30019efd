<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:jndi action="rename" name="java:comp/env" id="x"/>
