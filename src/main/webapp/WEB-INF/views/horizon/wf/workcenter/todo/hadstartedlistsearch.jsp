<%@ include file="hadstartedlist.jsp" %>
