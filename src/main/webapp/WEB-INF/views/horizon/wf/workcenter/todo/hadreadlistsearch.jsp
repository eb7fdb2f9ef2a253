<%@ include file="hadreadlist.jsp" %>
