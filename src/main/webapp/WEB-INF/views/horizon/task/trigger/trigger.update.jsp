<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h3>${empty trigger ? '新增' : '修改'}触发器</h3>
<form action="save.wf" method="post">
<input type="hidden" name="id" value="${trigger.id}">
<p>名称 <input name="name" value="${trigger.name}"></p>
<p>触发器名 <input name="triggername" value="${trigger.trigger_name}" ${empty trigger ? '' : 'readonly'}>
组 <input name="triggergroup" value="${trigger.trigger_group}" ${empty trigger ? '' : 'readonly'}></p>
<p>类型 <select name="triggertype"><option value="0">简单</option><option value="1" ${trigger.trigger_type == '1' ? 'selected' : ''}>cron</option></select></p>
<p>简单：开始 <input name="starttime" value="${trigger.start_time}"> 结束 <input name="endtime" value="${trigger.end_time}">（yyyy-MM-dd HH:mm:ss，开始为空即现在）
每 <input name="repeatinterval" value="${trigger.repeat_interval}" size="5">
<select name="intervaltype"><c:forTokens var="unit" items="秒,分,时,天" delims="," varStatus="s"><option value="${s.index}" ${trigger.interval_type == s.index ? 'selected' : ''}>${unit}</option></c:forTokens></select>
重复 <input name="repeatcount" value="${trigger.repeat_count}" size="5"> 次（-1 不限）</p>
<p>cron：<input name="cronexpress" value="${trigger.cron_express}"></p>
<button>保存</button>
</form>
