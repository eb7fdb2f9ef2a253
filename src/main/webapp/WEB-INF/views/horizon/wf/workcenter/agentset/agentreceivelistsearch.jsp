<%@ include file="agentreceivelist.jsp" %>
