<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="待接收"/><c:set var="rows" value="${receiveList}"/><c:set var="cols" value="id,title,flowname,olduser,oldname"/>
<%@ include file="../list.jspf" %>
