<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="移交管理"/><c:set var="rows" value="${manageList}"/><c:set var="cols" value="id,title,flowname,starttime,olduser,oldname,newuser,newname"/>
<%@ include file="../list.jspf" %>
