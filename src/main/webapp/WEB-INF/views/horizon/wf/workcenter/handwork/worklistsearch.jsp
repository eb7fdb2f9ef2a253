<%@ include file="worklist.jsp" %>
