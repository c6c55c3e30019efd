<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:transaction>
  <c:sql datasrc="tagdb">insert into items (id, name, price) values (<%= Integer.parseInt(request.getParameter("id")) %>, 'refused', 1)</c:sql>
  <c:sql driver="org.hsqldb.jdbc.JDBCDriver" url="jdbc:hsqldb:mem:tagdb">delete from items</c:sql>
</c:transaction>
