<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="title" value="预办事宜"/><c:set var="rows" value="${undoList}"/><c:set var="cols" value="id,title,starttime,trackid"/>
<%@ include file="../list.jspf" %>
