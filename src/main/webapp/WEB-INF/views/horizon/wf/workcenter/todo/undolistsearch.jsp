<%@ include file="undolist.jsp" %>
