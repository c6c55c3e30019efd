<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:form name="f"><c:input type="text"/></c:form>
