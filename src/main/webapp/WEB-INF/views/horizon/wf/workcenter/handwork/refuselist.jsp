<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="被拒绝"/><c:set var="rows" value="${refuseList}"/><c:set var="cols" value="id,title,flowname,newuser,newname"/>
<%@ include file="../list.jspf" %>
