/*
 * Serves the workflow work-center list pages and one delete action over Spring MVC. Each list
 * handler fills a view map with the raw paging parameters and the tenant and user from the current
 * context, and fills a separate search map with the filter parameters. The to-read, claim and
 * allow-read handlers also put an "alluserid" entry into the view map. Both maps and the Model go
 * to ITodoService, the handler stores the returned list in the Model and returns a view name. Each
 * list/search pair, and each homepage variant, runs the same query and differs only in the view
 * name it returns.
 */
package com.evtetec.workflow.manager.controller;

import com.evtetec.context.ContextFactory;
import com.evtetec.third.Organization;
import com.evtetec.third.ThirdAdapterFactory;
import com.evtetec.wf.IWorkflowManager;
import com.evtetec.wf.WorkflowFactory;
import com.evtetec.wf.entity.db.DBTodo;
import com.evtetec.workflow.manager.service.ITodoService;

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
 * 待办流程查询控制层
 */
@Controller
@RequestMapping("/horizon/wf/workcenter")
public class TodoManager {
	/**
	 * Container-injected service behind every list handler. It is the only instance field, so
	 * handlers keep no per-request state of their own and build fresh maps on each call.
	 */
	@Resource
	private ITodoService todoService;

	/**
	 * The request argument is not read. All three values come from the thread's ContextFactory
	 * context, so this only works inside a request where that context has been set up.
	 */
	private void getSessionInfo(HttpServletRequest request,
			Map<String, Object> map) {
		// The database identifier is taken from the tenant code, so "dbIdentifier" and
		// "tenantCode" always carry the same value.
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		String tenantCode = ContextFactory.getContext().getTenantCode();
		String userid = ContextFactory.getContext().getUserId();
		map.put("dbIdentifier", dbIdentifier);
		map.put("tenantCode", tenantCode);
		map.put("userid", userid);
	}

	/**
	 * Asks the tenant's Organization adapter for a combined user-id string for the current user,
	 * using the tenant code as the database identifier. The string is passed through unchanged,
	 * and the service reads it under "alluserid".
	 */
	private String getAllUserId(HttpServletRequest request) {
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		String tenantCode = ContextFactory.getContext().getTenantCode();
		String userid = ContextFactory.getContext().getUserId();
		Organization orgImpl = ThirdAdapterFactory
				.getOrganizationInstance(tenantCode);
		return orgImpl.getAllUserids(userid, dbIdentifier);
	}

	/**
	 * Copies the paging parameters as raw strings, without parsing or defaults. A missing
	 * parameter is stored as null, so the service must handle absent or non-numeric values.
	 */
	private void getPageInfo(HttpServletRequest request,
			Map<String, Object> map) {
		String curpage = request.getParameter("curpage");
		String pagemax = request.getParameter("pagemax");
		String searchflag = request.getParameter("searchflag");
		map.put("curpage", curpage);
		map.put("pagemax", pagemax);
		map.put("searchflag", searchflag);
	}

	/**
	 * The map keys match the request parameter names exactly, including the upper-case TITLE and
	 * FLOWNAME, and absent parameters become null entries.
	 */
	private void getSearchInfo(HttpServletRequest request,
			Map<String, Object> searchMap) {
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
	 * 待办事宜列表
	 */
	@RequestMapping("/todo/todolist.wf")
	public String todoList(Model model, HttpServletRequest request) {
		// Page and session keys share one map. Their key sets do not overlap, so the order of the
		// two calls does not matter. Search filters stay in a separate map so the service can tell
		// paging from filtering.
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		// The Model is passed in as well, so the service can add its own attributes, such as
		// paging totals, before this handler adds the list.
		List<DBTodo> list = todoService.getTodoList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		// Sends the flow filter back to the view so the page can keep it on the next request. It
		// is null when the request had no paraFlowid.
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/todolist";
	}

	/**
	 * 待办事宜列表查询
	 */
	@RequestMapping("/todo/todolistsearch.wf")
	public String todoListSearch(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService.getTodoList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/todolistsearch";
	}

	/**
	 * 办阅事宜列表
	 */
	@RequestMapping("/todo/toreadlist.wf")
	public String toReadList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		// Added before the service call because getToReadList receives the view map. Without this
		// entry the to-read query would get no "alluserid" value.
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getToReadList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/toreadlist";
	}

	/**
	 * 办阅事宜列表查询
	 */
	@RequestMapping("/todo/toreadlistsearch.wf")
	public String toReadListSearch(Model model, HttpServletRequest request) {
		// Identical to toReadList except for the view returned, including the extra user-id
		// lookup.
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getToReadList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/toreadlistsearch";
	}

	/**
	 * 办结事宜列表
	 */
	@RequestMapping("/todo/haddonelist.wf")
	public String hadDoneList(Model model, HttpServletRequest request) {
		// Unlike the to-read handlers, this one adds no "alluserid", so the service gets only the
		// current user id from the session info.
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getHadDoneList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/haddonelist";
	}

	/**
	 * 办结事宜列表查询
	 */
	@RequestMapping("/todo/haddonelistsearch.wf")
	public String hadDoneListSearch(Model model, HttpServletRequest request) {
		// Same query as hadDoneList; only the view differs.
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getHadDoneList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/haddonelistsearch";
	}

	/**
	 * 已阅事宜列表
	 */
	@RequestMapping("/todo/hadreadlist.wf")
	public String hadReadList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getHadReadList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/hadreadlist";
	}

	/**
	 * 已阅事宜列表查询
	 */
	@RequestMapping("/todo/hadreadlistsearch.wf")
	public String hadReadListSearch(Model model, HttpServletRequest request) {
		// Same query as hadReadList; only the view differs.
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getHadReadList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/hadreadlistsearch";
	}

	/**
	 * 预办事宜列表
	 */
	@RequestMapping("/todo/undolist.wf")
	public String undoList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		// The service returns plain maps here, not DBTodo rows. They are stored as "undoList", and
		// no paraFlowid attribute is added, so the view cannot echo the flow filter.
		List<Map<String, Object>> list = todoService.getUndoList(model,
				viewMap, searchMap);
		model.addAttribute("undoList", list);
		return "horizon/wf/workcenter/todo/undolist";
	}

	/**
	 * 预办事宜列表查询
	 */
	@RequestMapping("/todo/undolistsearch.wf")
	public String undoListSearch(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		// Mirrors undoList, so it also omits paraFlowid from the Model.
		List<Map<String, Object>> list = todoService.getUndoList(model,
				viewMap, searchMap);
		model.addAttribute("undoList", list);
		return "horizon/wf/workcenter/todo/undolistsearch";
	}

	/**
	 * 启动流程列表
	 */
	@RequestMapping("/todo/startlist.wf")
	public String startList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		// The list of startable flows also comes back as plain maps under "startList".
		List<Map<String, Object>> list = todoService.getStartList(model,
				viewMap, searchMap);
		model.addAttribute("startList", list);
		// The view gets the identifiers used to start a flow. Both come from the tenant code, so
		// they are equal.
		model.addAttribute("dbIdentifier", viewMap.get("dbIdentifier"));
		model.addAttribute("tenantCode", viewMap.get("tenantCode"));
		return "horizon/wf/workcenter/todo/startlist";
	}

	/**
	 * 启动流程列表查询
	 */
	@RequestMapping("/todo/startlistsearch.wf")
	public String startListSearch(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		// Same query and attributes as startList.
		List<Map<String, Object>> list = todoService.getStartList(model,
				viewMap, searchMap);
		model.addAttribute("startList", list);
		model.addAttribute("dbIdentifier", viewMap.get("dbIdentifier"));
		model.addAttribute("tenantCode", viewMap.get("tenantCode"));
		return "horizon/wf/workcenter/todo/startlistsearch";
	}

	/**
	 * 认领待办事宜列表
	 */
	@RequestMapping("/todo/todoclaimlist.wf")
	public String todoclaimList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		// The claim list needs the combined user ids, as the to-read lists do.
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService.getTodoClaimList(model, viewMap,
				searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/todoclaimlist";
	}

	/**
	 * 认领待办事宜列表查询
	 */
	@RequestMapping("/todo/todoclaimlistsearch.wf")
	public String todoclaimListSearch(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService.getTodoClaimList(model, viewMap,
				searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/todoclaimlistsearch";
	}

	/**
	 * 允许动态阅办列表
	 */
	@RequestMapping("/todo/allowreadlist.wf")
	public String allowReadList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		// The allow-read query is also given the combined user ids.
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService.allowReadList(model, viewMap,
				searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/allowreadlist";
	}

	/**
	 * 允许动态阅办列表查询
	 */
	@RequestMapping("/todo/allowreadlistsearch.wf")
	public String allowReadListSearch(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		// Same as allowReadList except for the view.
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService.allowReadList(model, viewMap,
				searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/allowreadlistsearch";
	}

	/**
	 * 已发事宜列表
	 */
	@RequestMapping("/todo/hadstartedlist.wf")
	public String hadStartedList(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<Map<String, Object>> list = todoService.getHadStartedList(model,
				viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/hadstartedlist";
	}

	/**
	 * 已发事宜列表查询
	 */
	@RequestMapping("/todo/hadstartedlistsearch.wf")
	public String hadStartedListSearch(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		// Same query as hadStartedList; only the view differs.
		List<Map<String, Object>> list = todoService.getHadStartedList(model,
				viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/hadstartedlistsearch";
	}

	/**
	 * 待办事宜列表
	 */
	@RequestMapping("/todo/homepage.todolist.wf")
	public String todoList4Home(Model model, HttpServletRequest request) {
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService.getTodoList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/homepage.todolist";
	}

	/**
	 * 办阅事宜列表
	 */
	@RequestMapping("/todo/homepage.toreadlist.wf")
	public String toReadList4Home(Model model, HttpServletRequest request) {
		// Homepage variant of toReadList, so it also performs the "alluserid" lookup.
		Map<String, Object> viewMap = new HashMap<String, Object>();
		this.getPageInfo(request, viewMap);
		this.getSessionInfo(request, viewMap);
		viewMap.put("alluserid", this.getAllUserId(request));
		Map<String, Object> searchMap = new HashMap<String, Object>();
		this.getSearchInfo(request, searchMap);
		List<DBTodo> list = todoService
				.getToReadList(model, viewMap, searchMap);
		model.addAttribute("todoList", list);
		model.addAttribute("paraFlowid", searchMap.get("paraFlowid"));
		return "horizon/wf/workcenter/todo/homepage.toreadlist";
	}

	/**
	 * 删除流程实例
	 */
	@ResponseBody
	@RequestMapping("/todo/delFlowInstance.wf")
	public String delFlowInstance(HttpServletRequest request) {
		// The response stays "fail" unless deleteWork returns true. Because of @ResponseBody, the
		// string is written as the response body instead of being resolved as a view.
		String strBack = "fail";
		String tenantCode = ContextFactory.getContext().getTenantCode();
		// Uses the same tenant-code-as-database-identifier rule as getSessionInfo.
		String dbIdentifier = tenantCode;
		// String.split takes a regex, so the pipe must be escaped; a bare "|" matches the empty
		// string and splits between every character. For example, "a|b|c" gives [a, b, c], "a||b"
		// gives [a, , b], and "a|b|" gives [a, b] because trailing empty strings are dropped. If
		// the parameter is missing, getParameter returns null and split throws a
		// NullPointerException.
		String[] workids = request.getParameter("workids").split("\\|");
		IWorkflowManager workflowManager = WorkflowFactory.getWorkflowManager();
		// All ids go to the workflow manager in one call, and a single boolean reports the outcome
		// for the whole batch.
		boolean result = workflowManager.deleteWork(workids, tenantCode,
				dbIdentifier);
		if (result) {
			strBack = "success";
		}
		return strBack;
	}
}
