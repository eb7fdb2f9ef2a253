<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<h3>运行中的任务</h3>
<form action="run.list.wf"><input type="hidden" name="searchflag" value="2"><input name="txtSearch" value="${param.txtSearch}"> <button>查询</button></form>
<p><a href="list.wf">任务</a> <a href="run.record.list.wf">运行记录</a></p>
<jsp:include page="job.run.list.search.jsp"/>
