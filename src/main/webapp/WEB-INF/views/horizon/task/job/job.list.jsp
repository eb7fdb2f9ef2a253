<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<h3>任务</h3>
<form action="list.wf"><input type="hidden" name="searchflag" value="2"><input name="txtSearch" value="${param.txtSearch}"> <button>查询</button></form>
<p><a href="toadd.wf">新增任务</a> <a href="run.list.wf">运行中</a> <a href="run.record.list.wf">运行记录</a> <a href="../trigger/list.wf">触发器</a></p>
<jsp:include page="job.list.search.jsp"/>
