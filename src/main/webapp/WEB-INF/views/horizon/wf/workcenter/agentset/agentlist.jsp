<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="代办设置"/><c:set var="rows" value="${agentList}"/><c:set var="cols" value="flowid,flowname,version,typename,status,agentusername,begindate,enddate,id"/>
<%@ include file="../list.jspf" %>
