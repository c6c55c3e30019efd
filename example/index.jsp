<html><body>
<h1>cydarex.taglib examples</h1>
<ul>
<li><a href="param.jsp?name=Ann">param</a></li>
<li><a href="switch.jsp?n=42">switch and case</a></li>
<li><a href="servlet.jsp?who=Ann">servlet and servletparam</a></li>
<li><a href="form.jsp?color=g">form, input and select</a></li>
</ul>
</body></html>
