<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${appName}"/></title></head>
<body>
<dl class="operator">
	<dt>userId</dt><dd><c:out value="${userId}"/></dd>
	<dt>userName</dt><dd><c:out value="${userName}"/></dd>
	<dt>deptId</dt><dd><c:out value="${deptId}"/></dd>
	<dt>deptName</dt><dd><c:out value="${deptName}"/></dd>
	<dt>dbIdentifier</dt><dd><c:out value="${dbIdentifier}"/></dd>
	<dt>app</dt><dd>${app}</dd>
	<dt>designer</dt><dd>${designer}</dd>
	<dt>manager</dt><dd>${manager}</dd>
</dl>
</body>
</html>
