<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<form method="post" action="${pageContext.request.contextPath}/horizon/wf/workcenter/agentset/agentset.result.wf">
<p>用户ID：<input name="userid" value="<c:out value="${userid}"/>"> 用户：<input name="username" value="<c:out value="${username}"/>"></p>
<p>流程ID（以|分隔）：<input name="ids" value="<c:out value="${param.ids}"/>"></p>
<p>代办人ID：<input name="agentID"> 代办人：<input name="agentName"></p>
<p>开始日期：<input name="begindate"> 结束日期：<input name="enddate"></p>
<p><label><input type="checkbox" name="movetodo" value="1">立即移交待办</label> <label><input type="checkbox" name="noticetype" value="1">消息通知</label></p>
<p><button name="actionName" value="1">确定</button> <button name="actionName" value="2">取消代办</button></p>
</form>
