<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="启动流程"/><c:set var="rows" value="${startList}"/><c:set var="cols" value="id,flowid,flowname,version,typename"/>
<%@ include file="../list.jspf" %>
