<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="代办历史"/><c:set var="rows" value="${agentList}"/><c:set var="cols" value="flowname,flowid,username,agentusername,begindate,enddate,status,id"/>
<%@ include file="../list.jspf" %>
