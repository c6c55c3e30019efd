<%@ taglib uri="urn:cydarex:taglib" prefix="c" %>
<c:sql datasrc="tagdb" driver="org.hsqldb.jdbc.JDBCDriver" url="jdbc:hsqldb:mem:tagdb">select 1 from items</c:sql>
