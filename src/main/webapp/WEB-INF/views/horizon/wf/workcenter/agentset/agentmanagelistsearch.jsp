<%@ include file="agentmanagelist.jsp" %>
