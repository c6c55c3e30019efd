<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:mailparam name="X-A" value="b"/>
