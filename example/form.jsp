<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<%
  java.util.Hashtable colors = new java.util.Hashtable();
  colors.put("r", "Red");
  colors.put("g", "Green");
  colors.put("b", "Blue");
%>
<html><body>
<c:form name="order" action="form.jsp" method="get" class="wide">
  Date <c:input name="day" type="date" required="true" class="wide" value="${empty param.day ? '' : param.day}"/>
  Quantity <c:input name="qty" type="integer" value="${empty param.qty ? '' : param.qty}"/>
  Color <c:select name="color" hashtable="<%= colors %>" selected="${empty param.color ? '' : param.color}" required="true"/>
  <input type="submit">
</c:form>
</body></html>
