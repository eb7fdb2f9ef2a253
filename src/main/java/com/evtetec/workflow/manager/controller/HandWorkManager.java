/*
 * Serves the work-center pages and actions for pending workflow items, under
 * /horizon/wf/workcenter. Each list handler fills two maps from the request. One holds the paging
 * fields plus the current tenant and user, and the other holds the search keywords. It passes both
 * maps, with the Spring Model, to IHandWorkService and places the returned rows on the model for a
 * view named after the handler. Every list has a plain and a "search" variant that differ only in
 * the view they return. Action handlers gather the selected ids and any receiver into one map with
 * the session fields and let the service act. They then render a shared result view or return a
 * small JSON string, and some of them read the outcome back from the model's "msg" attribute.
 */
package com.evtetec.workflow.manager.controller;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.third.Organization;
import com.evtetec.third.ThirdAdapterFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.utils.JsonUtil;
import com.evtetec.workflow.manager.service.IHandWorkService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 流程管理 -- 代办流程管理
 */
@Controller
@RequestMapping(value = "/horizon/wf/workcenter")
public class HandWorkManager
{

    /**
     * Injected by Spring. Every handler hands its maps and the request's Model to this service, so
     * whatever the service adds to the model reaches the view or the JSON reply.
     */
    @Resource
    private IHandWorkService handWorkService;
    
    /**
     * Reads the tenant and user from the context on each call, so the values always belong to the
     * request's own session; the request argument is not used. Both "dbIdentifier" and
     * "tenantCode" are filled from the tenant code. The session user lands under "userid", so
     * callers that also take a receiver id store it under "newuserid" to keep the two apart.
     */
    private void getSessionInfo(HttpServletRequest request, Map<String, Object> map) {
    	//	获取会话
        String dbIdentifier = ContextFactory.getContext().getTenantCode();
        String tenantCode = ContextFactory.getContext().getTenantCode();
        String userid = ContextFactory.getContext().getUserId();
        String username = ContextFactory.getContext().getUserName();

        map.put("dbIdentifier", dbIdentifier);
        map.put("tenantCode", tenantCode);
        map.put("userid", userid);
        map.put("username", username);
    }
    
    /**
     * The paging fields are copied as raw strings and are null when the parameter is absent; no
     * parsing or defaulting happens here, so the service decides what a missing or non-numeric
     * page means.
     */
    private void getPageInfo(HttpServletRequest request, Map<String, Object> map) {
    	//	翻页获取的参数
        String curpage = request.getParameter("curpage");
        String pagemax = request.getParameter("pagemax");
        String searchflag = request.getParameter("searchflag");

        map.put("curpage", curpage);
        map.put("pagemax", pagemax);
        map.put("searchflag", searchflag);
    }
    
    /**
     * The "FLOWNAME" key keeps the upper-case spelling of its parameter. "paraFlowid" stays in the
     * search map so that several list handlers can echo it back to their view.
     */
    private void getSearchInfo(HttpServletRequest request, Map<String, Object> searchMap) {
    	//	流程查询框的搜索关键字
        String txtSearch = request.getParameter("txtSearch");
        String flowname = request.getParameter("FLOWNAME");
        String paraFlowid = request.getParameter("paraFlowid");
        
        searchMap.put("txtSearch", txtSearch);
        searchMap.put("FLOWNAME", flowname);
        searchMap.put("paraFlowid", paraFlowid);
    }
    
    /**
     * Gets the organization adapter for the tenant and asks it for the names that match the given
     * ids. The callers pass the comma-free id string exactly as the client sent it, which may hold
     * several receivers.
     */
    private String getOrgName(String id, String identifier, String tenantCode) {
    	Organization org = ThirdAdapterFactory.getOrganizationInstance(tenantCode);
    	return org.getNameByIds(id, identifier);
    }
    
    /**
     * 获取流程列表
     */
    @RequestMapping(value = "/handwork/flowlist.wf")
    public String flowList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Paging and session fields go into one map and the search keywords into a separate one,
    	// because the service takes them as two arguments.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // The service also receives the model, so it can add extra attributes, such as paging
        // totals, besides the list returned here.
        List<Map<String, Object>> list = handWorkService.getFlowList(model, viewMap, searchMap);
        model.addAttribute("flowList", list);
        
        // Returns the flow filter the request carried, or null when there was none, so the page
        // can show the same selection again.
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
              
        // This is a view name that Spring resolves, not a redirect. The search variant below
        // differs only in this string.
        return "horizon/wf/workcenter/handwork/flowlist";        
    }
    
    /**
     * 获取流程列表（搜索框）
     */
    @RequestMapping(value = "/handwork/flowlistsearch.wf")
    public String flowListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Builds the same maps and makes the same service call as flowList; only the returned view
    	// differs.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getFlowList(model, viewMap, searchMap);
        model.addAttribute("flowList", list);
        
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
              
        return "horizon/wf/workcenter/handwork/flowlistsearch";        
    }
    
    /**
     * 获取全部节点列表
     */
    @RequestMapping(value = "/handwork/worklist.wf")
    public String workList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Uses the same request handling as the flow list, but the service query is getWorkList,
    	// over every node.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // Stored under "workList", the name the worklist views read.
        List<Map<String, Object>> list = handWorkService.getWorkList(model, viewMap, searchMap);
        model.addAttribute("workList", list);
        
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
        
        return "horizon/wf/workcenter/handwork/worklist";        
    }
    
    /**
     * 获取全部节点列表（搜索框）
     */
    @RequestMapping(value = "/handwork/worklistsearch.wf")
    public String workListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors workList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getWorkList(model, viewMap, searchMap);
        model.addAttribute("workList", list);
        
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));

        return "horizon/wf/workcenter/handwork/worklistsearch";        
    }
    
    /**
     * 获取个人代办列表
     */
    @RequestMapping(value = "/handwork/handlist.wf")
    public String handList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Unlike the flow and work lists, the personal pending list does not echo "paraFlowid" to
    	// the view, although the search map still carries it to the service.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // Stored under "handList".
        List<Map<String, Object>> list = handWorkService.getHandList(model, viewMap, searchMap);
        model.addAttribute("handList", list);
        
        return "horizon/wf/workcenter/handwork/handlist";        
    }
    
    /**
     * 获取个人代办列表（搜索框）
     */
    @RequestMapping(value = "/handwork/handlistsearch.wf")
    public String handListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors handList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getHandList(model, viewMap, searchMap);
        model.addAttribute("handList", list);
        
        return "horizon/wf/workcenter/handwork/handlistsearch";        
    }
    
    /**
     * 获取个人新任务列表（待接收）
     */
    @RequestMapping(value = "/handwork/receivelist.wf")
    public String receiveList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// The list of new tasks waiting to be received. It echoes "paraFlowid" like the flow list
    	// does.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // Stored under "receiveList".
        List<Map<String, Object>> list = handWorkService.getReceiveList(model, viewMap, searchMap);
        model.addAttribute("receiveList", list);
        
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));

        return "horizon/wf/workcenter/handwork/receivelist";        
    }
    
    /**
     * 获取个人新任务列表（待接收）（搜索框）
     */
    @RequestMapping(value = "/handwork/receivelistsearch.wf")
    public String receiveListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors receiveList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getReceiveList(model, viewMap, searchMap);
        model.addAttribute("receiveList", list);

        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));

        return "horizon/wf/workcenter/handwork/receivelistsearch";        
    }
    
    /**
     * 获取个人已办列表
     */
    @RequestMapping(value = "/handwork/historylist.wf")
    public String historyList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// The list of completed personal items. It has no "paraFlowid" echo.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // Stored under "historyList".
        List<Map<String, Object>> list = handWorkService.getHistoryList(model, viewMap, searchMap);
        model.addAttribute("historyList", list);
        
        return "horizon/wf/workcenter/handwork/historylist";        
    }
    
    /**
     * 获取个人已办列表（搜索框）
     */
    @RequestMapping(value = "/handwork/historylistsearch.wf")
    public String historyListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors historyList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getHistoryList(model, viewMap, searchMap);
        model.addAttribute("historyList", list);
        
        return "horizon/wf/workcenter/handwork/historylistsearch";        
    }
    
    /**
     * 获取个人退回步骤列表
     */
    @RequestMapping(value = "/handwork/refuselist.wf")
    public String refuseList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// The list of steps returned to the user. It has no "paraFlowid" echo.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // Stored under "refuseList".
        List<Map<String, Object>> list = handWorkService.getRefuseList(model, viewMap, searchMap);
        model.addAttribute("refuseList", list);
        
        return "horizon/wf/workcenter/handwork/refuselist";        
    }
    
    /**
     * 获取个人退回步骤列表（搜索框）
     */
    @RequestMapping(value = "/handwork/refuselistsearch.wf")
    public String refuseListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors refuseList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getRefuseList(model, viewMap, searchMap);
        model.addAttribute("refuseList", list);
        
        return "horizon/wf/workcenter/handwork/refuselistsearch";        
    }
    
    /**
     * 获取客户管理员查看节点列表
     */
    @RequestMapping(value = "/handwork/managelist.wf")
    public String manageList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// The node list for the customer administrator. The same session fields are passed, and
    	// any scoping by role is left to the service.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	 
        // Stored under "manageList". The filter is echoed like the flow list.
        List<Map<String, Object>> list = handWorkService.getManageList(model, viewMap, searchMap);
        model.addAttribute("manageList", list);
        
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));

        return "horizon/wf/workcenter/handwork/managelist"; 
    }
    
    /**
     * 获取客户管理员查看节点列表（搜索框）
     */
    @RequestMapping(value = "/handwork/managelistsearch.wf")
    public String manageListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors manageList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getManageList(model, viewMap, searchMap);
        model.addAttribute("manageList", list);
        
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));

        return "horizon/wf/workcenter/handwork/managelistsearch";        
    }
    
    /**
     * 获取个人已接收未参与列表
     */
    @RequestMapping(value = "/handwork/hadreceivedlist.wf")
    public String hadreceivedList(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Items that were received but not yet worked on.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        // The attribute name is "receivedList", not "hadReceivedList", so views must use this
        // exact key.
        List<Map<String, Object>> list = handWorkService.getHadReceivedList(model, viewMap, searchMap);
        model.addAttribute("receivedList", list);
        
        return "horizon/wf/workcenter/handwork/hadreceivedlist";  
    }
    
    /**
     * 获取个人已接收未参与列表（搜索框）
     */
    @RequestMapping(value = "/handwork/hadreceivedlistsearch.wf")
    public String hadreceivedListSearch(Model model, HttpServletRequest request) {   	
    	
    	//	获取页面通用信息
    	Map<String, Object> viewMap = new HashMap<String, Object>();
    	// Mirrors hadreceivedList with the search view.
    	getPageInfo(request, viewMap);
    	
    	//	获取会话通用信息
    	getSessionInfo(request, viewMap);

    	//	查询关键字
    	Map<String, Object> searchMap = new HashMap<String, Object>();
    	getSearchInfo(request, searchMap);
    	
        List<Map<String, Object>> list = handWorkService.getHadReceivedList(model, viewMap, searchMap);
        model.addAttribute("receivedList", list);
        
        return "horizon/wf/workcenter/handwork/hadreceivedlistsearch";  
    }
    
    
    /**
     * 流程操作---转交
     */
    @RequestMapping(value = "/handwork/handWork.wf")
    public String handWork(Model model, HttpServletRequest request) {
    	
    	// The "userid" parameter is the receiver of the handover, not the session user. It is kept
    	// as "newuserid" because getSessionInfo writes the session user under "userid".
    	String newuserid = request.getParameter("userid");
    	String pemession = request.getParameter("pemession");
    	String idsList = request.getParameter("idsList");
    	String trackid = request.getParameter("trackid");
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
        // Only the handover handlers pass "trackid". The signing handover does not send one.
        searchMap.put("idsList", idsList);
        searchMap.put("trackid", trackid);
        searchMap.put("newuserid", newuserid);
        searchMap.put("pemession", pemession);
    	
        //	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
        //	根据接口获取所有人员的姓名（key：id）
        String newusername = getOrgName(newuserid, (String) searchMap.get("dbIdentifier"), (String) searchMap.get("tenantCode"));
        // getOrgName reads "dbIdentifier" and "tenantCode" from the map, so getSessionInfo must
        // run before it. The resolved names travel to the service next to the ids.
        searchMap.put("newusername", newusername);
        
        //  接收人员可能多个（多选）
    	handWorkService.handWork(model, searchMap);      
    	 
    	// No result is read here. Anything the service put on the model is what the shared result
    	// view shows.
    	return "horizon/wf/workcenter/handwork/actionback";
    }
    
    /**
     * 流程操作---转签
     */
    @RequestMapping(value = "/handwork/handFlowWork.wf")
    public String handFlowWork(Model model, HttpServletRequest request) {
    	
    	// A signing handover. The parameter handling matches handWork except that there is no
    	// "trackid".
    	String newuserid = request.getParameter("userid");
    	String pemession = request.getParameter("pemession");
    	String idsList = request.getParameter("idsList");
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("idsList", idsList);
        searchMap.put("newuserid", newuserid);
        searchMap.put("pemession", pemession);
    	
        //	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
        //	根据接口获取所有人员的姓名（key：id）
        String newusername = getOrgName(newuserid, (String) searchMap.get("dbIdentifier"), (String) searchMap.get("tenantCode"));
        searchMap.put("newusername", newusername);

        //  接收人员可能多个（多选）
      	String backMsg = handWorkService.handFlowWork(model, searchMap);
      	// The service returns its message directly here, instead of placing it on the model, and
      	// the view reads it as "msg".
      	model.addAttribute("msg", backMsg);
    	
    	return "horizon/wf/workcenter/handwork/actionback";
    }
    
    /**
     * 接收流程---接收
     */
    @RequestMapping(value = "/handwork/receivework.wf")
    public String receiveWork(Model model, HttpServletRequest request) {
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
        // Receiving needs only the selected ids plus the session user. The receiver is always the
        // caller.
        searchMap.put("idsList", request.getParameter("idsList"));

    	//	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
    	String backMsg = handWorkService.receiveWork(model, searchMap);
    	
    	model.addAttribute("msg", backMsg);//结果说明

    	return "horizon/wf/workcenter/handwork/actionback"; 
    }
    
    /**
     * 流程操作---修改代办状态
     */
    @RequestMapping(value = "/handwork/updateHandWork.wf")
    public String updateHandWorkStatus(Model model, HttpServletRequest request) {
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
		// "status" is passed on as the raw string. Which values are valid is decided by the
		// service.
		searchMap.put("idsList", request.getParameter("idsList"));
        searchMap.put("status", request.getParameter("status"));

    	//	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
    	// Nothing is read back here either. The result view renders whatever the service left on
    	// the model.
    	handWorkService.updateHandWorkStatus(model, searchMap);
    	
    	return "horizon/wf/workcenter/handwork/actionback";
    }
    
    /**
     * 流程操作---作废代办
     */
    @RequestMapping(value = "/handwork/cancelHandWork.wf")
    public String cancelHandWork(Model model, HttpServletRequest request) {
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
		// Cancelling needs only the ids and the session fields.
		searchMap.put("idsList", request.getParameter("idsList"));

    	//	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
    	handWorkService.cancelHandWork(model, searchMap);
    	
    	return "horizon/wf/workcenter/handwork/actionback";
    }
    
    /**
     * 接收流程---接收
     */
    @ResponseBody
    @RequestMapping(value = "/handwork/receiveFlowWork.wf")
    public String receiveFlowWork(Model model, HttpServletRequest request) {
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
		// The same receive operation as receiveWork, but the answer is returned as the response
		// body for script callers instead of a view.
		searchMap.put("idsList", request.getParameter("idsList"));
    	
    	//	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
    	String result = handWorkService.receiveWork(model, searchMap);
    	// Newlines in the service message become HTML line breaks, because the caller shows the
    	// text inside a page.
    	result = result.replaceAll("\n", "<br/>");

    	// The message holds the works' titles, so it is written as an escaped JSON string.
    	return JsonUtil.toJson(result, "result");
    }
    
    /**
     * 流程操作---转签
     */
    @ResponseBody
    @RequestMapping(value = "/handwork/dealHandFlowWork.wf")
    public String dealHandFlowWork(Model model, HttpServletRequest request) {
    	
        // The context is read first because the self-check below needs the session user before
        // anything else runs.
        Context context = ContextFactory.getContext();
        String userId = context.getUserId();
    	
    	// The receiver ids as sent by the client. The checks below run on this raw value.
    	String newuserid = request.getParameter("userid");

    	// A missing receiver is refused, and so is the current user as one entry of the
    	// ";"-separated ids, with or without "U_", before anything is written to the map.
    	if (!StringUtil.hasValue(newuserid)) {
    		// Flag "1" marks a rejection. A successful reply from this handler carries only
    		// "result", so a client can tell the two apart by whether the flag is there.
    		return "{\"result\":\"接收人不能为空！\",\"flag\":\"1\"}";
    	}
    	// For example, "U_a;U_b" becomes "a;b" before it is compared with the session user id,
    	// because every "U_" in the string is removed, not just a leading one.
    	if (StringUtil.hasEntry(newuserid.replace("U_", ""), userId)) {
    		return "{\"result\":\"接收人不能选择自己！\",\"flag\":\"1\"}";
    	}
    	
    	String pemession = request.getParameter("pemession");
    	String idsList = request.getParameter("idsList");
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("idsList", idsList);
        searchMap.put("newuserid", newuserid);
        searchMap.put("pemession", pemession);
    	
        //	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
        //	根据接口获取所有人员的姓名（key：id）
        String newusername = getOrgName(newuserid, (String) searchMap.get("dbIdentifier"), (String) searchMap.get("tenantCode"));
        searchMap.put("newusername", newusername);

        //  接收人员可能多个（多选）
      	String backMsg = handWorkService.handFlowWork(model, searchMap);

      	// The message from handFlowWork is placed directly between the quotes of a hand-built JSON
      	// object.
      	return "{\"result\":\"" + backMsg + "\"}";
    }
    
    /**
     * 流程操作---转交
     */
    @ResponseBody
    @RequestMapping(value = "/handwork/dealHandWork.wf")
    public String dealHandWork(Model model, HttpServletRequest request) {
    	
    	// The JSON variant of handWork. Unlike that handler, it validates the receiver first.
    	String newuserid = request.getParameter("userid");
    	
        Context context = ContextFactory.getContext();
        String userId = context.getUserId();

    	// Same checks as the signing handover: no receiver, or the current user as one of the
    	// receivers, is rejected with flag "1".
    	if (!StringUtil.hasValue(newuserid)) {
    		return "{\"result\":\"接收人不能为空！\",\"flag\":\"1\"}";
    	}
    	if (StringUtil.hasEntry(newuserid.replace("U_", ""), userId)) {
    		return "{\"result\":\"接收人不能选择自己！\",\"flag\":\"1\"}";
    	}
    	
    	String pemession = request.getParameter("pemession");
    	String idsList = request.getParameter("idsList");
    	// "trackid" is read only after both checks pass, so a rejected request never touches the
    	// service.
    	String trackid = request.getParameter("trackid");
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
        searchMap.put("idsList", idsList);
        searchMap.put("trackid", trackid);
        searchMap.put("newuserid", newuserid);
        searchMap.put("pemession", pemession);
    	
        //	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
        //	根据接口获取所有人员的姓名（key：id）
        String newusername = getOrgName(newuserid, (String) searchMap.get("dbIdentifier"), (String) searchMap.get("tenantCode"));
        searchMap.put("newusername", newusername);

        //  接收人员可能多个（多选）
        handWorkService.handWork(model, searchMap);

        // handWork returns nothing useful, so the outcome is read from the "msg" the service may
        // put on the model. If it is absent, the reply reports that the operation failed
        // ("执行操作失败！").
        String result = model.asMap().get("msg") == null ? "执行操作失败！" : model.asMap().get("msg").toString();
        return "{\"result\":\"" + result + "\"}";

    }
    
    /**
     * 流程操作---作废代办
     */
    @ResponseBody
    @RequestMapping(value = "/handwork/cancelFlowHandWork.wf")
    public String cancelFlowHandWork(Model model, HttpServletRequest request) {
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
		// Only the selected ids and the session fields are needed to cancel.
		searchMap.put("idsList", request.getParameter("idsList"));

    	//	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
    	// The result comes back through the shared model, not a return value.
    	handWorkService.cancelHandWork(model, searchMap);

        // This uses the same fallback as dealHandWork: when the service leaves no "msg", the reply
        // is the fixed failure text.
        String result = model.asMap().get("msg") == null ? "执行操作失败！" : model.asMap().get("msg").toString();
        return "{\"result\":\"" + result + "\"}";
    }
    
    /**
     * 流程操作---修改代办状态
     */
    @ResponseBody
    @RequestMapping(value = "/handwork/updateFlowHandWork.wf")
    public String updateFlowHandWorkStatus(Model model, HttpServletRequest request) {
    	
    	//	把参数保存到map
		Map<String, Object> searchMap = new HashMap<String, Object>();
		// The new status is taken from the request unchanged.
		searchMap.put("idsList", request.getParameter("idsList"));
        searchMap.put("status", request.getParameter("status"));

    	//	获取会话通用信息
    	getSessionInfo(request, searchMap);
    	
    	// The service call matches updateHandWorkStatus; only the way the result is delivered
    	// differs.
    	handWorkService.updateHandWorkStatus(model, searchMap);
    	
        // The model's "msg" is read or replaced with the failure text, then wrapped as the single
        // "result" field.
        String result = model.asMap().get("msg") == null ? "执行操作失败！" : model.asMap().get("msg").toString();
        return "{\"result\":\"" + result + "\"}";
    }

}
