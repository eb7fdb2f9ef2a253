<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<table border="1">
<tr><th>名称</th><th>触发器名</th><th>组</th><th>类型（0简单）</th><th>开始</th><th>结束</th><th>间隔</th><th>间隔单位（0秒1分2时3天）</th><th>重复次数</th><th>cron表达式</th><th>任务数</th><th></th></tr>
<c:forEach var="t" items="${triggerList}">
<tr><td>${t.name}</td><td>${t.trigger_name}</td><td>${t.trigger_group}</td><td>${t.trigger_type}</td><td>${t.start_time}</td><td>${t.end_time}</td><td>${t.repeat_interval}</td><td>${t.interval_type}</td><td>${t.repeat_count}</td><td>${t.cron_express}</td><td>${t.job_num}</td>
<td><a href="info.wf?id=${t.id}">修改</a> <a href="delete.wf?id=${t.id}">删除</a></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
