/*
 * Exposes the widget-configuration HTTP endpoints under /horizon/widgetapp, each mapped to a .wf
 * path and returning its string result as the response body. Each handler reads request
 * parameters, in most cases also the current tenant code from ContextFactory.getContext(), and
 * passes them on to the injected IWidgetAppService. Non-string service results are turned into
 * response text with String.valueOf. The two custom-save handlers and saveLayout do the real work
 * here: they rebuild per-position layout rows or per-area widget lists from indexed parameter
 * names before handing them to the service.
 */
package com.evtetec.widgetapp.web;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.util.StringUtil;
import com.evtetec.widgetapp.entity.Custom;
import com.evtetec.widgetapp.entity.CustomWidget;
import com.evtetec.widgetapp.entity.Layout;
import com.evtetec.widgetapp.service.IWidgetAppService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/horizon/widgetapp")
public class WidgetAppController {
	
	@Resource
	private IWidgetAppService widgetAppService;
	
	/**
	 * 获取组件分组
	 */
	@ResponseBody
	@RequestMapping(value = "/getWidgetGroups.wf")
	public String getWidgetGroups(HttpServletRequest request) {
	    // Unlike most handlers, this one passes no tenant code and no request data to the service.
	    return widgetAppService.getWidgetGroups();
		
	}
	
	/**
	 * 根据主键获取组件分组
	 */
	@ResponseBody
	@RequestMapping(value = "getDictById.wf")
	public String getDictById(HttpServletRequest request){
		// The parameter is named groupId but goes to the service as its id argument; an absent
		// parameter gives null.
		String id = request.getParameter("groupId");		
		return widgetAppService.getDictById(id);
		
	}
	
	/**
	 * 获取该分组下面的自定义组件
	 */
	@ResponseBody
	@RequestMapping(value = "/getWidgetsByGroupId.wf")
	public String getWidgetsByGroupId(HttpServletRequest request) {
		String groupId = request.getParameter("groupId");
		Context context = ContextFactory.getContext();
		// The tenant code is handed to the service as its database identifier; the same two-step
		// context lookup recurs in most handlers below.
		String dbIdentifier = context.getTenantCode();
		return widgetAppService.getWidgetsByGroupId(groupId,dbIdentifier);
		
	}
	
	/**
	 * 根据组件标识code或者组键名称 判断唯一性
	 */
	@ResponseBody
	@RequestMapping(value = "/getWethersByCode.wf")
	public String getWethersByCode(HttpServletRequest request) {
		String code = request.getParameter("code");
		// dataId is passed along with code, and String.valueOf turns whatever the service returns
		// into the response text.
		String id = request.getParameter("dataId");
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		return String.valueOf(widgetAppService.getWethersByCode(code,id,dbIdentifier));
		
	}
	
	/**
	 * 根据组件的Id删除组件
	 */
	@ResponseBody
	@RequestMapping(value = "/delWidgetById.wf")
	public String delWidgetById(HttpServletRequest request) {
		String id = request.getParameter("dataId");
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		return String.valueOf(widgetAppService.delWidgetById(id,dbIdentifier));
		
	}
	
	/**
	 * 获取所有的布局类型
	 */
	@ResponseBody
	@RequestMapping(value = "/getAllLayout.wf")
	public String getAllLayout(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		return widgetAppService.getAllLayout(dbIdentifier);
		
	}
	
	/**
	 * 根据布局类型的Id获取所有的布局对象
	 */
	@ResponseBody
	@RequestMapping(value = "/getLayoutById.wf")
	public String getLayoutById(HttpServletRequest request) {
		String id = request.getParameter("id");
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		return widgetAppService.getLayoutById(id,dbIdentifier);
		
	}
	
	/**
	 * 保存布局对象
	 */
	@ResponseBody
	@RequestMapping(value = "/saveLayout.wf")
	public String saveLayout(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		// The Layout is filled from the request by the context's data-object binding, and its
		// layout count must be a numeric string for the loop below.
		Layout layout = context.getDataObject(Layout.class);
		// Each inner list is one layout position with six entries in fixed order: a new UUID, the
		// 1-based position, then the xs, sm, md and lg values.
		List<List<String>> params = new ArrayList<List<String>>();
		
		// Positions run from 1 to the count inclusive, and a count of 0 yields an empty list. A
		// missing or non-numeric count makes parseInt throw NumberFormatException before the
		// service is called. For a count of 2 the loop reads xs-1, sm-1, md-1, lg-1, then xs-2
		// through lg-2.
		for (int i = 1; i <= Integer.parseInt(layout.getLayeroutCount()); i++) {
			List<String> list = new ArrayList<String>();
			list.add(Access.getUUID());
			list.add(String.valueOf(i));
			
			String xs = "xs-"+i;
			// An absent size parameter adds null rather than skipping the slot, so every row keeps
			// six entries in the same positions.
			String xsVal = request.getParameter(xs);
			list.add(xsVal);
			String sm = "sm-"+i;
			String smVal = request.getParameter(sm);
			list.add(smVal);
			
			String md = "md-"+i;
			String mdVal = request.getParameter(md);
			list.add(mdVal);
			
			String lg = "lg-"+i;
			String lgVal = request.getParameter(lg);
			list.add(lgVal);
			
			params.add(list);
		}
		return widgetAppService.saveLayout(layout,params,dbIdentifier);
		
	}
	

	/**
	 * 添加组件时动态查询组件
	 */
	@ResponseBody
	@RequestMapping(value = "/getWidgetsByParam.wf")
	public String getWidgetsByParam(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
	    // auth and objectId are forwarded unchanged and may be null.
	    String auth = request.getParameter("auth");
	    String objectId = request.getParameter("objectId");
	    
	    return widgetAppService.getWidgetsByParam(auth,objectId,dbIdentifier);
		
	}
	
	
	/**
	 * 保存自定义配置项
	 */
	@ResponseBody
	@RequestMapping(value="/saveCustom.wf")
	public String saveCustom(HttpServletRequest request){
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		Custom custom = context.getDataObject(Custom.class);
		
		// The object id comes from a parameter named after the upper-cased scope: scope "role"
		// reads INPUT_ROLE. A null scope throws NullPointerException here.
		String objectParam = "INPUT_" + custom.getScope().toUpperCase();
		String objectId = request.getParameter(objectParam);
		custom.setObjectId(objectId);
		
		String areaCount = request.getParameter("areaCount");
		
		List<CustomWidget> list = new ArrayList<CustomWidget>();
		// Areas are numbered from 0 to areaCount minus one, so areaCount "3" reads area_id_0,
		// area_id_1 and area_id_2. A missing or non-numeric areaCount throws
		// NumberFormatException.
		for (int i = 0; i < Integer.parseInt(areaCount); i++) {
			String layoutAreaId = request.getParameter("area_id_"+i);
			// The area's widgets arrive as one semicolon-separated string keyed by the area id. If
			// that parameter is absent, split throws NullPointerException.
			String widget = request.getParameter(layoutAreaId+"_WIDGET");
			String[] widgetIds = widget.split(";");
			
			for (int j = 0; j < widgetIds.length; j++) {
				// Pieces that fail StringUtil.hasValue are skipped, so they produce no
				// CustomWidget.
				if (!StringUtil.hasValue(widgetIds[j])) {
					continue;
				}
				CustomWidget customWidget = new CustomWidget();
				String widgetId = widgetIds[j];
				// The order key joins the area and widget ids: area A1 with widget w7 reads
				// A1_w7_ORDER. The value is stored as given and may be null.
				String sequence = request.getParameter(layoutAreaId+"_"+widgetId+"_ORDER");
				
				customWidget.setWidgetId(widgetId);
				customWidget.setSequence(sequence);
				customWidget.setLayoutAreaId(layoutAreaId);
				list.add(customWidget);
			}
		}
		
		return widgetAppService.saveCustom(custom,list,dbIdentifier);
		
	}
	
	/**
	 * 根据布局项获取所有的配置项
	 */
	@ResponseBody
	@RequestMapping(value = "/getCustomByObjectId.wf")
	public String getCustomByObjectId(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
	    
	    String scope = request.getParameter("scope");
	    String objectId = request.getParameter("objectId");
	    
	    // The service takes objectId before scope, the reverse of the order in which they are
	    // read.
	    return widgetAppService.getCustomByObjectId(objectId,scope,dbIdentifier);
		
	}
	
	
	/**
	 * 默认的配置项，查看就没有公共配置了
	 */
	@ResponseBody
	@RequestMapping(value = "/whetherByPublic.wf")
	public String whetherByPublic(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
	    
	    // Only the tenant code is sent, so no request parameter affects the result.
	    return String.valueOf(widgetAppService.whetherByPublic(dbIdentifier));
		
	}
	
	/**
	 * 根据组建Id获取组件对象
	 */
	@ResponseBody
	@RequestMapping(value = "/getWidgetById.wf")
	public String getWidgetById(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
	    String id = request.getParameter("id");
	    
	    return widgetAppService.getWidgetById(id,dbIdentifier);
		
	}
	
	/**
	 * 根据布局的ID删除布局
	 */
	@ResponseBody
	@RequestMapping(value = "/delLayoutById.wf")
	public String delLayoutById(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		String layoutId = request.getParameter("dataId");
	    
	    return String.valueOf(widgetAppService.delLayoutById(layoutId,dbIdentifier));
		
	}
	
	/**
	 * 根据objectId判断当前组件是否已设置了角色或者组织机构
	 */
	@ResponseBody
	@RequestMapping(value = "/whetherByObjectId.wf")
	public String whetherByObjectId(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		// The objectId parameter is passed as-is as the first argument, with customId second.
		String objectIds = request.getParameter("objectId");
		String customId = request.getParameter("customId");
		
	    return String.valueOf(widgetAppService.whetherByObjectId(objectIds,customId,dbIdentifier));
	}
	
	/**
	 * 根据layoutId进行判断
	 */
	@ResponseBody
	@RequestMapping(value = "/whetherLayoutByLayoutId.wf")
	public String whetherLayoutByLayoutId(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		String layoutId = request.getParameter("layoutId");
		
	    return String.valueOf(widgetAppService.whetherLayoutByLayoutId(layoutId,dbIdentifier));
	    
	}
	/**
	 * 根据widgetId进行判断
	 */
	@ResponseBody
	@RequestMapping(value = "/whetherWidgetByWidgetId.wf")
	public String whetherWidgetByWidgetId(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		String widgetId = request.getParameter("widgetId");
		
	    return String.valueOf(widgetAppService.whetherWidgetByWidgetId(widgetId,dbIdentifier));
	    
	}
	
	
	/**
	 * 删除自定义配置
	 */
	@ResponseBody
	@RequestMapping(value = "/delCustomById.wf")
	public String delCustomById(HttpServletRequest request) {
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		String customId = request.getParameter("customId");
		
	    return String.valueOf(widgetAppService.delCustomById(customId,dbIdentifier));
	}
	
	/**
	 * 根据当前用户的角色获取下面的所有组件等自定义配置
	 */
	@ResponseBody
	@RequestMapping(value = "/customWidgetByLoginUser.wf")
	public String customWidgetByLoginUser(HttpServletRequest request) {
		
	    // Neither the request nor a tenant code is passed to the service here.
	    return widgetAppService.customWidgetByLoginUser();
	}
	
	/**
	 * 保存个人配置项
	 */
	@ResponseBody
	@RequestMapping(value="/savaPersonCustom.wf")
	public String savaPersonCustom(HttpServletRequest request){
		String areaCount = request.getParameter("areaCount");
		
		// Unlike saveCustom, this Custom is built by hand from four plain parameters rather than
		// bound from the context. objectId is read directly instead of through an INPUT_ scope
		// parameter.
		Custom custom = new Custom();
		custom.setId(request.getParameter("id"));
		custom.setScope(request.getParameter("scope"));
		custom.setLayoutId(request.getParameter("layoutId"));
		custom.setObjectId(request.getParameter("objectId"));
		
		List<CustomWidget> list = new ArrayList<CustomWidget>();
		// The area and widget parsing matches saveCustom, with the same parameter names and the
		// same exceptions on a missing areaCount or widget list.
		for (int i = 0; i < Integer.parseInt(areaCount); i++) {
			String layoutAreaId = request.getParameter("area_id_"+i);
			String widget = request.getParameter(layoutAreaId+"_WIDGET");
			String[] widgetIds = widget.split(";");
			
			for (int j = 0; j < widgetIds.length; j++) {
				if (!StringUtil.hasValue(widgetIds[j])) {
					continue;
				}
				CustomWidget customWidget = new CustomWidget();
				String widgetId = widgetIds[j];
				String sequence = request.getParameter(layoutAreaId+"_"+widgetId+"_ORDER");
				
				customWidget.setWidgetId(widgetId);
				customWidget.setSequence(sequence);
				customWidget.setLayoutAreaId(layoutAreaId);
				list.add(customWidget);
			}
		}
		
		// No tenant code is passed to this save, unlike saveCustom.
		return widgetAppService.savaPersonCustom(custom,list);
		
	}
	
	
	/**
	 * 获取平台下面所有的用户组
	 */
	@ResponseBody
	@RequestMapping(value = "/getRoles.wf")
	public String getRoles() {
		// The handler takes no request argument because it needs only the tenant code.
		Context context = ContextFactory.getContext();
		String dbIdentifier = context.getTenantCode();
		
		return widgetAppService.getRoles(dbIdentifier);
		
	}
}
