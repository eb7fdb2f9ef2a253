<%@ include file="agentlist.jsp" %>
