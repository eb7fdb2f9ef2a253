<%@ include file="managelist.jsp" %>
