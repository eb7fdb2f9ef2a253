<%@ include file="agentdealinfo.jsp" %>
