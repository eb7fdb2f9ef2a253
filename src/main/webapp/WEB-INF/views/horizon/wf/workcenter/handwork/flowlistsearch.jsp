<%@ include file="flowlist.jsp" %>
