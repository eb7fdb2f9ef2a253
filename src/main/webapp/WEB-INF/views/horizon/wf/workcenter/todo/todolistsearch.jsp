<%@ include file="todolist.jsp" %>
