<%@ include file="receivelist.jsp" %>
