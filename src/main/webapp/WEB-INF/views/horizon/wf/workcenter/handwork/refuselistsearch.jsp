<%@ include file="refuselist.jsp" %>
