<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<p class="msg">${msg}</p>
<c:if test="${not empty reloadurl}"><a href="${pageContext.request.contextPath}${reloadurl}">返回列表</a></c:if>
