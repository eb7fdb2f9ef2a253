<%@ include file="agenthistorylist.jsp" %>
