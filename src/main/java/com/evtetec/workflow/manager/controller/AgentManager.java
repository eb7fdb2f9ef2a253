/*
 * Spring MVC handlers for delegation settings under /horizon/wf/workcenter. Each list, search and
 * detail handler builds a viewMap of paging parameters plus tenant and user from ContextFactory,
 * and a searchMap of filter parameters, then passes both maps and the Model to IAgentService. The
 * returned rows go into the model as "agentList" before a view name is returned. The two save
 * handlers build an ordered map from request parameters, strip the "U_" prefix from user ids, join
 * notice types with "|" and call agentUserSet: one answers with a JSON string, the other renders a
 * result page.
 */
package com.evtetec.workflow.manager.controller;

import com.evtetec.context.ContextFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.workflow.manager.service.IAgentService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 代办设置control
 * 
 */
@Controller
@RequestMapping("/horizon/wf/workcenter")
public class AgentManager {
    @Resource
    private IAgentService agentService;
    
    /**
     * The request argument is not read here; all three values come from the current context. Both
     * dbIdentifier and tenantCode receive getTenantCode().
     */
    private void setSessionInfo(HttpServletRequest request,Map<String, String> map){
        String dbIdentifier = ContextFactory.getContext().getTenantCode();                           
        String tenantCode = ContextFactory.getContext().getTenantCode();                           
        String userid = ContextFactory.getContext().getUserId();                               
        map.put("dbIdentifier", dbIdentifier);
        map.put("tenantCode", tenantCode);
        map.put("userid", userid);
    }
    
    /**
     * 准备页面分页信息 
     * @param request
     * @param map
     */
    private void setPageInfo(HttpServletRequest request,Map<String, String> map){
        // A parameter absent from the request is stored as a null value, so the service gets the
        // key with null rather than no key.
        String curpage = request.getParameter("curpage");
        String pagemax = request.getParameter("pagemax");
        String searchflag = request.getParameter("searchflag");
        map.put("curpage", curpage);
        map.put("pagemax", pagemax);
        map.put("searchflag",searchflag);
    }
    
    /**
     * 设置页面检索条件
     * @param request
     * @param searchMap
     */
    private void setSearchInfo(HttpServletRequest request,Map<String, Object> searchMap){
        // Keys are kept exactly as the parameter names, upper-case TITLE and FLOWNAME included. As
        // with paging, a missing parameter is stored as null.
        String txtSearch = request.getParameter("txtSearch");
        String title = request.getParameter("TITLE");
        String flowname = request.getParameter("FLOWNAME");
        String paraFlowid = request.getParameter("paraFlowid");
        searchMap.put("txtSearch", txtSearch);
        searchMap.put("TITLE", title);
        searchMap.put("FLOWNAME", flowname);
        searchMap.put("paraFlowid", paraFlowid);
    }
    
    /**
     * 代办给自己页面
     * @return
     */
	@RequestMapping("/agentset/agentlist.wf")
	public String agentList(Model model,HttpServletRequest request){
	    // setPageInfo and setSessionInfo write disjoint keys, so their call order does not change
	    // the map.
	    Map<String, String> viewMap = new HashMap<String, String>();
		setPageInfo(request, viewMap); // 准备分页信息
		setSessionInfo(request, viewMap); // 准备session信息
		
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.setSearchInfo(request, searchMap);// 准备待办检索条件
		
		// The Model is passed to the service along with both maps, and the list it returns is
		// published as agentList.
		List<Map<String, Object>> list = agentService.getAgentList(model, viewMap, searchMap);
		model.addAttribute("agentList", list);
		// Echoes the request's paraFlowid back to the view, or null when it was not sent.
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/agentset/agentlist";
	}

	/**
	 * 保存代办设置，返回JSON结果
	 * @param request
	 * @return
	 */
	@ResponseBody
    @RequestMapping("/agentset/agentset.back.wf")
    public String agentSetBack(HttpServletRequest request){
        // The inline comment ties actionName to activating or cancelling delegation. Below, "1"
        // enables the agent checks and "2" forces movetodo to "0".
        String actionName = request.getParameter("actionName");//区分主动代办生效和取消
        String agentId = request.getParameter("agentID");
        String agentName = request.getParameter("agentName");
        // replace removes every "U_" occurrence, so "U_1024" becomes "1024". The hasValue guard
        // keeps a null agentId from reaching indexOf.
        if (StringUtil.hasValue(agentId) && agentId.indexOf("U_")>-1){
            agentId = agentId.replace("U_", "");
		}
        String userId = request.getParameter("userid");
        String userName = request.getParameter("username");
        // With no userid parameter, the current user's id and name are used. Otherwise username is
        // taken from the request as sent, and only the id is stripped of "U_".
        if (!StringUtil.hasValue(userId)){
        	userId = ContextFactory.getContext().getUserId();
        	userName = ContextFactory.getContext().getUserName();
        }else{
        	if (userId.indexOf("U_")>-1){
        		userId = userId.replace("U_", "");
        	}
        }
        //主动代办时，检验代办人信息
        if("1".equals(actionName)){
        	if (!StringUtil.hasValue(agentId)){
        		return "{\"flag\":\"1\",\"result\":\"代办人不能为空！\"}";
			}
        	// The check uses the already stripped ids, so "U_5" as agent and "5" as user are
        	// compared as "5" and "5".
        	if (StringUtil.hasEntry(agentId, userId)){
        		return "{\"flag\":\"1\",\"result\":\"代办人不能是自己！\"}";
			}
        }
        
        String ids = request.getParameter("ids");
        String[] noticeType = request.getParameterValues("noticetype");
        String moveTodo = request.getParameter("movetodo");
        // On cancel, any movetodo value sent by the page is overwritten with "0".
        if("2".equals(actionName)){//取消代办
        	moveTodo = "0";//立即移交待办  置空
        }
        String beginDate = request.getParameter("begindate");
        String endDate = request.getParameter("enddate");
        
        // Joins the selected notice types with "|". For values "1" and "2" the builder holds
        // "1|2|", and deleteCharAt drops the trailing bar, leaving "1|2". With no values the
        // string stays empty.
        StringBuilder noticeTypes = new StringBuilder();
        if(noticeType!=null){
            for(String notice:noticeType){
                noticeTypes.append(notice).append("|");
            }
            noticeTypes.deleteCharAt(noticeTypes.lastIndexOf("|"));
        }
        
        // A LinkedHashMap keeps the entries in the order they are put below.
        Map<String,String> agentMap = new LinkedHashMap<String,String>();
        String dbIdentifier = ContextFactory.getContext().getTenantCode();                           
        String tenantCode = ContextFactory.getContext().getTenantCode();                           
        
        agentMap.put("dbIdentifier", dbIdentifier);
        agentMap.put("tenantCode", tenantCode);
        agentMap.put("ids",ids);
        agentMap.put("agentName",agentName);
        agentMap.put("agentID",agentId);
        agentMap.put("noticetype", noticeTypes.toString());
        agentMap.put("userid", userId);
        agentMap.put("username", userName);
        // The department always comes from the current context's getDeptId(), even when userid and
        // username came from the request.
        agentMap.put("userdeptname", ContextFactory.getContext().getDeptId());        
        agentMap.put("movetodo",moveTodo);
        agentMap.put("begindate",beginDate);
        agentMap.put("enddate",endDate);
        agentMap.put("actionName", actionName);
        
        // Whatever string the service returns is placed inside the result field, with flag "0" in
        // contrast to the validation replies above.
        String result = agentService.agentUserSet(agentMap);
        return "{\"flag\":\"0\",\"result\":\""+result+"\"}";
    }
	
	
    /**
     * 代办给自己检索
     * @return
     */
    @RequestMapping("/agentset/agentlistsearch.wf")
    public String agentListSearch(Model model,HttpServletRequest request){
        // Same inputs and service call as agentList; only the returned view name differs.
        Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentList(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
        return "horizon/wf/workcenter/agentset/agentlistsearch";
    }
	
	/**
	 * 代办给自己跳转到设置页面
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agentset.wf")
	public String agentSet(Model model,HttpServletRequest request){
		// As in setSessionInfo, dbIdentifier holds the tenant code.
		String dbIdentifier = ContextFactory.getContext().getTenantCode();                           
		String userid = ContextFactory.getContext().getUserId();
		String username = ContextFactory.getContext().getUserName();
		model.addAttribute("dbIdentifier", dbIdentifier);
		// Unless manageflag is exactly "1", the current user's id and name are preset for the
		// page. With "1", only manageflag is added and no user is filled in.
		if (!"1".equals(request.getParameter("manageflag"))){
			model.addAttribute("userid", userid);
			model.addAttribute("username", username);
		}else{
			model.addAttribute("manageflag", "1");
		}
		return "horizon/wf/workcenter/agentset/agentset";
	}
	/**
	 * 点击确定、取消的返回结果信息
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agentset.result.wf")
    public String agentSetResult(Model model,HttpServletRequest request){
        // Builds the same ordered map as agentSetBack, but there is no agent validation and no
        // context fallback for userid, and the result is rendered as a page rather than JSON.
        Map<String,String> agentMap = new LinkedHashMap<String,String>();
        String dbIdentifier = ContextFactory.getContext().getTenantCode();                           
        String tenantCode = ContextFactory.getContext().getTenantCode();                           
        
        
        agentMap.put("dbIdentifier", dbIdentifier);
        agentMap.put("tenantCode", tenantCode);
        
        String ids = request.getParameter("ids");
        String actionName = request.getParameter("actionName");//区分主动代办生效和取消
        String agentName = request.getParameter("agentName");
        String agentID = request.getParameter("agentID");
        // Any "U_" in a non-null value is removed, so "U_7" becomes "7".
        if(agentID != null && agentID != "" ){
        	agentID = agentID.replace("U_", "");
        }
        
        String[] noticetype = request.getParameterValues("noticetype");
        String movetodo = request.getParameter("movetodo");
        String begindate = request.getParameter("begindate");
        String enddate = request.getParameter("enddate");
        
        String userid = request.getParameter("userid");
        if(userid != null && userid != "" ){
        	userid = userid.replace("U_", "");
        }
        String username = request.getParameter("username");
        
        // Joins with a leading separator and then cuts the first character: "a","b" gives "|a|b"
        // and then "a|b". With no values it stays "".
        String noticetypeStr = "";
        if(noticetype != null){
            for(String n : noticetype){
                noticetypeStr = noticetypeStr +"|"+n;
            } 
        }
        noticetypeStr = noticetypeStr == "" ? "" :noticetypeStr.substring(1);
        
        // As in agentSetBack, cancelling forces movetodo to "0".
        if("2".equals(actionName)){//取消代办
            movetodo = "0";//立即移交待办  置空
        }
        
        agentMap.put("agentName", agentName);
        agentMap.put("agentID", agentID);
        agentMap.put("noticetype", noticetypeStr);
        agentMap.put("userid", userid);
        
        agentMap.put("username", username);
        agentMap.put("userdeptname", ContextFactory.getContext().getDeptId());
        agentMap.put("movetodo",movetodo);
        agentMap.put("begindate",begindate);
        agentMap.put("enddate",enddate);
        agentMap.put("ids",ids);
        agentMap.put("actionName", actionName);
        
        String result = agentService.agentUserSet(agentMap);
        
        // The view gets the action code and the raw service result, so it can tell which operation
        // the message belongs to.
        model.addAttribute("actionName", actionName);
        model.addAttribute("result",result);
        return "horizon/wf/workcenter/agentset/agentset.result";
    }
	
	/**
     * 被代办事宜列表
     * @return
     */
	@RequestMapping("/agentset/agentreceivelist.wf")
	public String agentReceiveList(Model model,HttpServletRequest request){
	    // Same preparation as agentList, but rows come from getAgentReceiveList. They are still
	    // published under agentList, so both views read the same attribute name.
	    Map<String, String> viewMap = new HashMap<String, String>();
		setPageInfo(request, viewMap); // 准备分页信息
		setSessionInfo(request, viewMap); // 准备session信息
		
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.setSearchInfo(request, searchMap);// 准备待办检索条件
		
		List<Map<String, Object>> list = agentService.getAgentReceiveList(model, viewMap, searchMap);
		model.addAttribute("agentList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/agentset/agentreceivelist";
	}
	/**
     * 被代办事宜检索
     * @return
     */
	@RequestMapping("/agentset/agentreceivelistsearch.wf")
    public String agentReceiveListSearch(Model model,HttpServletRequest request){
        // Search variant of agentReceiveList with identical inputs and a different view.
        Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentReceiveList(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
        return "horizon/wf/workcenter/agentset/agentreceivelistsearch";
    }
	/**
	 * 代办事项管理列表
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agentmanagelist.wf")
	public String agentManageList(Model model,HttpServletRequest request){
	    // Rows come from getAgentManageList; the maps are built exactly as in the other list
	    // handlers.
	    Map<String, String> viewMap = new HashMap<String, String>();
		setPageInfo(request, viewMap); // 准备分页信息
		setSessionInfo(request, viewMap); // 准备session信息
		
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.setSearchInfo(request, searchMap);// 准备待办检索条件
		
		List<Map<String, Object>> list = agentService.getAgentManageList(model, viewMap, searchMap);
		model.addAttribute("agentList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/agentset/agentmanagelist";
	}
	
	/**
	 * 代办事项管理检索
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agentmanagelistsearch.wf")
    public String agentManageListSearch(Model model,HttpServletRequest request){
        // Search variant of agentManageList with identical inputs and a different view.
        Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentManageList(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
        return "horizon/wf/workcenter/agentset/agentmanagelistsearch";
    }
	/**
	 * 已失效委托数据列表
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agenthistorylist.wf")
    public String agentHistoryList(Model model,HttpServletRequest request){
        // Rows come from getAgentHistoryList under the same agentList attribute.
        Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentHistoryList(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
        return "horizon/wf/workcenter/agentset/agenthistorylist";
    }
	/**
	 * 已失效委托数据检索
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agenthistorylistsearch.wf")
    public String agentHistoryListSearch(Model model,HttpServletRequest request){
	    // Search variant of agentHistoryList with identical inputs and a different view.
	    Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentHistoryList(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
        return "horizon/wf/workcenter/agentset/agenthistorylistsearch";
    }
	/**
	 * 压缩条件，代办事项查看详细
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping("/agentset/agentdealinfo.wf")
    public String agentDealInfo(Model model,HttpServletRequest request){
	    // The id parameter is used twice: put into viewMap for getAgentDealInfo, and passed
	    // directly to getAgentSetById together with the tenant code held in viewMap.
	    String id = request.getParameter("id");
        Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        viewMap.put("id", id);
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentDealInfo(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        // The lookup uses viewMap's dbIdentifier, which setSessionInfo filled, so it must run
        // after that helper.
        Map<String, Object> agentInfoMap = agentService.getAgentSetById(id, viewMap.get("dbIdentifier"));
        // addAllAttributes copies every entry of the returned map into the model as its own
        // attribute. An entry named agentList would replace the list set above.
        model.addAllAttributes(agentInfoMap);
       
        return "horizon/wf/workcenter/agentset/agentdealinfo";
    }
	/**
     * 压缩条件，代办事项查看详细检索
     * @param model
     * @param request
     * @return
     */
    @RequestMapping("/agentset/agentdealsearch.wf")
    public String agentDealSearch(Model model,HttpServletRequest request){
        // Same two service calls as agentDealInfo with the same id handling; only the view name
        // differs.
        String id = request.getParameter("id");
        Map<String, String> viewMap = new HashMap<String, String>();
        setPageInfo(request, viewMap); // 准备分页信息
        setSessionInfo(request, viewMap); // 准备session信息
        viewMap.put("id", id);
        
        Map<String, Object> searchMap = new HashMap<String, Object>();
        this.setSearchInfo(request, searchMap);// 准备待办检索条件
        
        List<Map<String, Object>> list = agentService.getAgentDealInfo(model, viewMap, searchMap);
        model.addAttribute("agentList", list);
        Map<String, Object> agentInfoMap = agentService.getAgentSetById(id, viewMap.get("dbIdentifier"));
        model.addAllAttributes(agentInfoMap);
       
        return "horizon/wf/workcenter/agentset/agentdealsearch";
    }
}
