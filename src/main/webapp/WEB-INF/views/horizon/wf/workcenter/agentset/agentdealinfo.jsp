<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<p>代办人：<c:out value="${agentusername}"/>，流程：<c:out value="${flowname}"/>，<c:out value="${begindate}"/> 至 <c:out value="${enddate}"/></p>
<c:set var="title" value="代办事项"/><c:set var="rows" value="${agentList}"/><c:set var="cols" value="flowid,title,flowname,workid,savetime"/>
<%@ include file="../list.jspf" %>
