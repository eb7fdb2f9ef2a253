<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="被代办事宜"/><c:set var="rows" value="${agentList}"/><c:set var="cols" value="id,title,flowname,olduser,oldname,starttime"/>
<%@ include file="../list.jspf" %>
