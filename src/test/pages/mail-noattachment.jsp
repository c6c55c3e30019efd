<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:sendmail session="session" sender="a@one.test" recipient="b@two.test" subject="s"><c:mailparam attachurl="nosuch.txt"/>x</c:sendmail>
