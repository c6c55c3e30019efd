<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%-- the text field as a message to the queue jms/orders, with the customer and quantity as properties --%>
<c:sendmsg msgsrc="factory" queue="orders" delivery="${empty param.delivery ? 'PERSISTENT' : param.delivery}"
    priority="${empty param.priority ? 4 : param.priority}" expire="0"><c:msgparam name="customer"
    value="${empty param.customer ? 'anonymous' : param.customer}"/><c:msgparam name="quantity"
    value="${empty param.quantity ? 1 : param.quantity}"/>${param.text}</c:sendmsg>
<html><body>
<p>Sent "${param.text}" to the queue orders. <a href="readmsg.jsp">Read the queue</a></p>
<form action="sendmsg.jsp">Text <input name="text"> Customer <input name="customer"> <input type="submit"></form>
</body></html>
