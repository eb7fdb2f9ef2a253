/*
 * Serves the trigger administration pages under /horizon/task/trigger. List and search run the
 * same paging query and differ only in the view they render. Info loads one trigger for the edit
 * form. Save and delete report their outcome through one shared result view, and the name check
 * returns a bare boolean. Queries, saves and the list lookup carry the current tenant code as
 * dbIdentifier, and paging figures come back from the service through a map it fills in.
 */
package com.evtetec.task.manager.web;

import com.evtetec.context.ContextFactory;
import com.evtetec.task.manager.service.ITaskTriggerManagerService;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/horizon/task")
public class TaskTriggerController 
{
	@Resource
	private ITaskTriggerManagerService taskManagerService;
	
	/**
	 * Shared result view for save and delete; the flag attributes set below use their own key
	 * string as the value.
	 */
	private static final String commonPage = "horizon/wf/common/action.result";
	private static final String strDeleteflag = "deleteflag";
	private static final String strValidateerror = "validateerror";
	private static final String strNotip = "notip";
	private static final String strMsg = "msg";
	private static final String strReloadurl = "reloadurl";
		
	@RequestMapping("/trigger/list.wf")
	public String taskTriggerList(Model model, HttpServletRequest request)
	{
		searchCondition(model, request);
		return "horizon/task/trigger/trigger.list";
	}
	
	@RequestMapping("/trigger/search.wf")
	public String taskTriggerSearch(Model model, HttpServletRequest request)
	{
		searchCondition(model, request);
		return "horizon/task/trigger/trigger.list.search";
	}
	
	/**
	 * Splits the request into paging settings (viewMap) and search filters (searchMap). The
	 * service returns the rows and writes totals and page values into backMap. The model takes its
	 * page values from backMap, not from the request, so the view shows whatever the service wrote
	 * back, or null for a key it did not set.
	 */
	private void searchCondition(Model model, HttpServletRequest request)
	{
		String curpage = request.getParameter("curpage");
		String pagemax = request.getParameter("pagemax");
		String searchflag = request.getParameter("searchflag");
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		
		Map<String, String> viewMap = new HashMap<String, String>();
		viewMap.put("curpage", curpage);
		viewMap.put("pagemax", pagemax);
		viewMap.put("searchflag", searchflag);
		viewMap.put("dbIdentifier", dbIdentifier);
		
		String txtSearch = request.getParameter("txtSearch");
		String NAME = request.getParameter("NAME");
		
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("txtSearch", txtSearch);
		searchMap.put("NAME", NAME);
		
		// Output parameter: starts empty and is read after the call for totalnum, totalpage,
		// curpage and pagemax.
		Map<String, Object> backMap = new HashMap<String, Object>();
		List<Map<String, Object>> list = taskManagerService.getTaskTriggerList(backMap, viewMap, searchMap);
		
		model.addAttribute("totalnum", backMap.get("totalnum"));
		model.addAttribute("totalpage", backMap.get("totalpage"));
		model.addAttribute("curpage", backMap.get("curpage"));
		model.addAttribute("pagemax", backMap.get("pagemax"));
		
		model.addAttribute("triggerList", list);
	}
	
	@RequestMapping("/trigger/info.wf")
	public String getTaskTriggerById(Model model, HttpServletRequest request)
	{
		String id = request.getParameter("id");
		
		Map<String, Object> mapTask = null;
		// With a missing or empty id no lookup happens, and the update view receives a null
		// trigger.
		if(StringUtil.hasValue(id))
		{
			mapTask = taskManagerService.getTaskTriggerById(id);
		}
		
		model.addAttribute("trigger", mapTask);
		return "horizon/task/trigger/trigger.update";
	}
	
	@RequestMapping("/trigger/save.wf")
	public String saveTaskTrigger(Model model, HttpServletRequest request)
	{
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String triggername = request.getParameter("triggername");
		String triggergroup = request.getParameter("triggergroup");
		String triggertype = request.getParameter("triggertype");
		String starttime = request.getParameter("starttime");
		String endtime = request.getParameter("endtime");
		String repeatinterval = request.getParameter("repeatinterval");
		String intervaltype = request.getParameter("intervaltype");
		String repeatcount = request.getParameter("repeatcount");
		String cronexpress = request.getParameter("cronexpress");
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		
		// Every field is forwarded as the raw request string, with no parsing or range checks
		// here; absent parameters become null entries.
		Map<String, Object> mapTask = new HashMap<String, Object>();
		mapTask.put("id", id);
		mapTask.put("name", name);
		mapTask.put("triggername", triggername);
		mapTask.put("triggergroup", triggergroup);
		mapTask.put("triggertype", triggertype);
		mapTask.put("starttime", starttime);
		mapTask.put("endtime", endtime);
		mapTask.put("repeatinterval", repeatinterval);
		mapTask.put("intervaltype", intervaltype);
		mapTask.put("repeatcount", repeatcount);
		mapTask.put("cronexpress", cronexpress);
		mapTask.put("dbIdentifier", dbIdentifier);
		
		// Only the message differs between outcomes; unlike delete, no reload URL or flags are
		// set.
		boolean isOk = taskManagerService.saveTaskTrigger(mapTask);
		if(isOk)
		{
			model.addAttribute(strMsg, "操作成功");
		}
		else
		{
			model.addAttribute(strMsg, "操作失败");
		}
		
		return commonPage;
	}
	
	@RequestMapping("/trigger/delete.wf")
	public String deleteTaskTrigger(Model model, HttpServletRequest request)
	{
		String id = request.getParameter("id");
		// An empty id stops before the service call and sets validateerror; deleteflag is not set
		// on this path.
		if(!StringUtil.hasValue(id))
		{
			model.addAttribute(strMsg, "没有获取到要删除的触发器Id");
			model.addAttribute(strValidateerror, strValidateerror);
			return commonPage;
		}
		
		// The regex escape is needed because a bare | means alternation. For example "a|b|c"
		// becomes [["a"],["b"],["c"]], one single-element list per id, and "a||b" keeps an empty
		// middle id.
		String[] ids = id.split("\\|");
		List<List<String>> lstTriggerIds = new ArrayList<List<String>>();
		for(String tempId:ids)
		{
			List<String> tempList = new ArrayList<String>();
			tempList.add(tempId);
			lstTriggerIds.add(tempList);
		}
		boolean isOk = taskManagerService.deleteTaskTrigger(lstTriggerIds);
		
		if(isOk)
		{
			// On success the result view gets the list URL to reload and the notip flag.
			String reloadUrl = "/horizon/task/trigger/list.wf";
			model.addAttribute(strMsg, "操作成功");
			model.addAttribute(strNotip, strNotip);
			model.addAttribute(strReloadurl, reloadUrl);
		}
		else
		{
			model.addAttribute(strMsg, "删除失败");
		}
		// Set after both success and failure, but never on the validation path above.
		model.addAttribute(strDeleteflag, strDeleteflag);

		return commonPage;
	}
	
	@ResponseBody
	@RequestMapping("/trigger/checktriggername.wf")
	public boolean checkTriggerName(HttpServletRequest request)
	{
		String triggername = request.getParameter("triggername");
		// With @ResponseBody the boolean is written directly as the response body, not resolved as
		// a view name.
		return taskManagerService.checkTriggerName(triggername);
	}
}
