<%@ include file="startlist.jsp" %>
