/*
 * Answers organization picker requests as JSON strings. Each endpoint reads the tenant code,
 * defaults a blank scope to "1;1;1" and delegates to IOrganization. getSearchOrg also turns the
 * scope into dept and group ids and quotes the position list before serializing the result.
 */
package com.evtetec.web;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.service.IOrganization;
import com.evtetec.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/org")
public class OrganizationController 
{
	@Resource
	private IOrganization organization;
	/**
	 * 按范围获取组织 方法说明
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return String 组织
	 */
	@ResponseBody
	@RequestMapping("/getOrg.wf")
	public String getOrgDept(HttpServletRequest request) 
	{
		Context context = ContextFactory.getContext();	
		String dbIdentifier = context.getTenantCode();
		String defaultShow = request.getParameter("defaultshow");
		
		String scope = request.getParameter("scope");
		
		// Scope is a ';'-separated list; "1;1;1" is used when it is absent or empty.
		if(null==scope || scope.equals("")){
			scope ="1;1;1";
		}
		return organization.getOrg(scope,defaultShow,dbIdentifier);
	}

	/**
	 * 获取组织用户 方法说明
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return String 用户JSON
	 */
	@ResponseBody
	@RequestMapping("/getRight.wf")
	public String getOrgUser(HttpServletRequest request)
	{
		
		String onlyUser = request.getParameter("onlyuser");
		// Defaults to "0" when absent or empty.
		if(null==onlyUser || onlyUser.equals("")){
			onlyUser="0";
		}
		String scope = request.getParameter("scope");
		if(null==scope || scope.equals("")){
			scope ="1;1;1";
		}
		String id = request.getParameter("id");
		String type = request.getParameter("type");
		String name = request.getParameter("name");
		
		Context context = ContextFactory.getContext();	
		String dbIdentifier = context.getTenantCode();
		return organization.getOrgUser(type, id, name, onlyUser, scope, dbIdentifier);
	}

	/**
	 * 根据传入查询条件获取组织和用户列表 方法说明
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return String 查询结果JSON
	 */
	@ResponseBody
	@RequestMapping("/getSearchOrg.wf")
	public String getSearchOrg(HttpServletRequest request)
	{
		Context context = ContextFactory.getContext();	
		String dbIdentifier = context.getTenantCode();
		// A null parameter becomes an empty string; otherwise the value is trimmed.
		String positionIds = request.getParameter("positionIds") == null ? "" : request.getParameter("positionIds").trim();
		String scope = request.getParameter("scope");
		if(null==scope || scope.equals("")){
			scope ="1;1;1";
		}
		// At least two fields are needed; only the first two are read here. In each field, "0"
		// leaves the id empty, "1" maps to root_node_id, and any other value is used as the id
		// itself. For example "1;g7;1" gives deptId root_node_id and groupId g7.
		String[] scopes = scope.split(";");
		String deptId = "";
		if(!scopes[0].equals("0")){
			deptId=scopes[0].equals("1")?"root_node_id":scopes[0];
		}
		
		
		if(!positionIds.equals("")){
			// 转义单引号后拼成带引号的逗号分隔列表
			positionIds = "'"+positionIds.replace("'", "''").replace(";", "','")+"'";
		}
		String groupId = "";
		if(!scopes[1].equals("0")){
			groupId=scopes[1].equals("1")?"root_node_id":scopes[1];
		}
		String onlyUser = request.getParameter("onlyuser");
		if(null==onlyUser || onlyUser.equals("")){
			onlyUser="0";
		}
		String searchPara = request.getParameter("searchText") == null ? "" : request.getParameter("searchText").trim();

		List<Map<String, String>> list = organization.getSearchOrg(searchPara,deptId,positionIds,groupId,onlyUser, dbIdentifier);
		// Plain text replacement over the whole JSON, so any value containing "iconskin" is
		// changed as well.
		return JsonUtil.toJson(list).replace("iconskin", "iconSkin");
	}
}
