<%@ include file="handlist.jsp" %>
