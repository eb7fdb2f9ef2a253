<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<table border="1">
<tr><th>触发器</th><th>开始</th><th>结束</th><th>耗时（毫秒）</th><th>结果</th><th></th></tr>
<c:forEach var="r" items="${jobRunRecordList}">
<tr><td>${r.trigger_name}</td><td>${r.start_time}</td><td>${r.end_time}</td><td>${r.run_time}</td><td>${r.run_msg}</td>
<td><a href="run.record.info.wf?id=${r.id}">查看</a> <a href="run.record.delete.wf?id=${r.id}">删除</a></td></tr>
</c:forEach>
</table>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
