<%@ include file="toreadlist.jsp" %>
