<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:sendmsg msgsrc="factory">x</c:sendmsg>
