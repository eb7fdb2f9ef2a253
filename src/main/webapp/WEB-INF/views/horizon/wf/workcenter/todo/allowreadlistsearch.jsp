<%@ include file="allowreadlist.jsp" %>
