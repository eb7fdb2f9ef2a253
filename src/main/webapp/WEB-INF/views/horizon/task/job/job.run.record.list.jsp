<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<h3>任务运行记录</h3>
<form action="run.record.list.wf"><input type="hidden" name="searchflag" value="2"><input name="txtSearch" value="${param.txtSearch}"> <button>查询</button></form>
<p><a href="list.wf">任务</a> <a href="run.list.wf">运行中</a></p>
<jsp:include page="job.run.record.list.search.jsp"/>
