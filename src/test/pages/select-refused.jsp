<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:form name="f"><c:select name="s" hashtable="h" query="q" value="v"/></c:form>
