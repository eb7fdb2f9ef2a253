<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<table border="1">
<tr><th>名称</th><th>任务名</th><th>组</th><th>任务类</th><th>描述</th><th>触发器数</th><th></th></tr>
<c:forEach var="j" items="${jobList}">
<tr><td>${j.name}</td><td>${j.job_name}</td><td>${j.job_group}</td><td>${j.job_class_name}</td><td>${j.description}</td><td>${j.trigger_num}</td>
<td><a href="info.wf?id=${j.id}">修改</a> <a href="delete.wf?id=${j.job_group},${j.job_name}">删除</a></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
