<%@ include file="historylist.jsp" %>
