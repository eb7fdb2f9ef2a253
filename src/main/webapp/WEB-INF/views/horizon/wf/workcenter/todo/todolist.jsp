<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="待办事宜"/><c:set var="rows" value="${todoList}"/><c:set var="cols" value="title,flowname,starttime,workid,trackid"/>
<%@ include file="../list.jspf" %>
