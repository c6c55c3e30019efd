<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:msgparam name="a" value="b"/>
