<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:sendmail host="127.0.0.1" session="session" sender="a@one.test" recipient="b@two.test" subject="s">x</c:sendmail>
