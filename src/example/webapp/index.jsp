<%@ taglib uri="urn:com.cj.sequence" prefix="seq" %>
<html><body>
<p>plain: <seq:sequence/> <seq:sequence/></p>
<p>request, init 5, step 2: <seq:sequence scope="request" init="5" step="2"/> <seq:sequence scope="request" init="5" step="2"/></p>
<p>page: <seq:sequence scope="page"/></p>
<p>unknown scope, as page: <seq:sequence scope="galaxy"/></p>
<p>session: <seq:sequence scope="session"/></p>
<p>application: <seq:sequence scope="application"/></p>
<p>id: [<seq:sequence id="num" scope="page"/>] then num = <%= num %></p>
</body></html>
