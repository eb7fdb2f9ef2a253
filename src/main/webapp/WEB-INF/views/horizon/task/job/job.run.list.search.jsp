<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<jsp:useBean id="nextFireTime" class="java.util.Date"/>
<table border="1">
<tr><th>任务</th><th>触发器</th><th>调度触发器</th><th>状态</th><th>下次触发</th><th></th></tr>
<c:forEach var="r" items="${jobRunList}">
<c:set target="${nextFireTime}" property="time" value="${r.next_fire_time}"/>
<tr><td>${r.rwmc}</td><td>${r.cfqmc}</td><td>${r.trigger_name}</td><td>${r.trigger_state}</td><td><fmt:formatDate value="${nextFireTime}" pattern="yyyy-MM-dd HH:mm:ss"/></td>
<td><form method="post"><input type="hidden" name="triggerName" value="${r.trigger_name}"><input type="hidden" name="triggerGroup" value="${r.trigger_group}"><input type="hidden" name="tkr_trigger_job_id" value="${r.tkr_trigger_job_id}">
<button formaction="pauseorresume.wf" name="operType" value="pause">暂停</button> <button formaction="pauseorresume.wf" name="operType" value="resume">唤醒</button> <button formaction="unschedule.wf">解除</button></form></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
