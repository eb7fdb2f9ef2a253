<%@ include file="hadreceivedlist.jsp" %>
