<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h3>${empty job ? '新增' : '修改'}任务</h3>
<form action="save.wf" method="post">
<p>名称 <input name="name" value="${job.name}"></p>
<p>任务名 <input name="jobName" value="${job.jobName}" ${empty job ? '' : 'readonly'}>
组 <input name="jobGroup" value="${job.jobGroup}" ${empty job ? '' : 'readonly'}></p>
<p>任务类 <input name="jobClass" value="${job.jobClass}" size="60"></p>
<p>参数 <textarea name="jobPara">${job.jobPara}</textarea>（名=值，以分号或换行分开）</p>
<p>描述 <input name="description" value="${job.description}"></p>
<p><label><input type="checkbox" name="jobRunRecordFlag" value="1" ${job.jobRunRecordFlag == '1' ? 'checked' : ''}>记录运行</label>
保留 <input name="keepRunRecordDays" value="${job.keepRunRecordDays}" size="5"> 天</p>
<p>触发器：<c:forEach var="t" items="${triggerList}"><label><input type="checkbox" name="triggers" value="${t.id}" ${t.checked}>${t.name}</label> </c:forEach></p>
<button>保存</button>
</form>
