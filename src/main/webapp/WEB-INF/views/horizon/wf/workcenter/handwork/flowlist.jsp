<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="流程列表"/><c:set var="rows" value="${flowList}"/><c:set var="cols" value="id,flowname,typename"/>
<%@ include file="../list.jspf" %>
