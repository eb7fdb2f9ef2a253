<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="待办工作"/><c:set var="rows" value="${workList}"/><c:set var="cols" value="id,title,flowname,starttime,trackid"/>
<%@ include file="../list.jspf" %>
