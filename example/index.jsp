<html><body>
<h1>cydarex.taglib examples</h1>
<ul>
<li><a href="param.jsp?name=Ann">param</a></li>
<li><a href="switch.jsp?n=42">switch and case</a></li>
<li><a href="servlet.jsp?who=Ann">servlet and servletparam</a></li>
<li><a href="form.jsp?color=g">form, input and select</a></li>
<li><a href="sql.jsp?max=5">sql and sqlparam</a>, <a href="sql.jsp?id=5&amp;name=eraser&amp;price=0.50">an insert</a></li>
<li><a href="transaction.jsp?first=11&amp;second=12">a transaction</a>, <a href="transaction.jsp?first=13&amp;second=1">a failing one</a></li>
<li><a href="query2xml.jsp?like=%25l%25">query2xml</a></li>
<li><a href="xslt.jsp?max=20">xslt</a></li>
<li><a href="mail.jsp?sender=ann@example.com&amp;recipient=bob@example.com,cy@example.com&amp;cc=dee@example.com&amp;subject=Order&amp;body=Please+ship+it.">sendmail</a>,
  <a href="mail.jsp?via=session&amp;sender=ann@example.com&amp;recipient=bob@example.com&amp;subject=Hello&amp;body=Hi.">through the mail session</a></li>
<li><a href="sendmsg.jsp?text=two+lamps&amp;customer=ann&amp;quantity=2&amp;priority=7">sendmsg</a>,
  <a href="readmsg.jsp">read the queue</a>, <a href="readmsg.jsp?props=customer,missing">with chosen properties</a></li>
<li><a href="jndi.jsp?name=java:comp/env/jdbc/tagdb">jndi lookup and list</a>, <a href="jndi.jsp?name=java:comp/env/nothing">a name not bound</a></li>
<li><a href="directory.jsp?dept=sales&amp;uid=ann">jndi search and attribute on the directory</a></li>
</ul>
</body></html>
