<%@ include file="haddonelist.jsp" %>
