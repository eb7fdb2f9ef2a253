<%@ include file="todoclaimlist.jsp" %>
