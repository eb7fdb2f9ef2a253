<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<h3>触发器</h3>
<form action="list.wf"><input type="hidden" name="searchflag" value="2"><input name="txtSearch" value="${param.txtSearch}"> <button>查询</button></form>
<p><a href="info.wf">新增触发器</a> <a href="../job/list.wf">任务</a></p>
<jsp:include page="trigger.list.search.jsp"/>
