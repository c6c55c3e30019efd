<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<% java.util.Hashtable sizes = new java.util.Hashtable(); sizes.put(1, "Small");
   java.util.Map kinds = new java.util.HashMap(); kinds.put(2, "Desk"); %>
<c:form name="f"><c:select name="size" hashtable="<%= sizes %>" selected="1"/><c:select name="kind" hashtable="<%= kinds %>"/></c:form>
