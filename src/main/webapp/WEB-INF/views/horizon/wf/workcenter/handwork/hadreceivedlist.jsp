<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="已接收"/><c:set var="rows" value="${receivedList}"/><c:set var="cols" value="id,title,flowname,dotime,trackid"/>
<%@ include file="../list.jspf" %>
