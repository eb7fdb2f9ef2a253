/*
 * Serves the pages for running jobs. It lists scheduled job-trigger bindings, unschedules
 * triggers, pauses and resumes them, and lists, shows and deletes job run records. Scheduler
 * actions go through a single IHorizonTask obtained from HorizonTaskFactory when the class
 * initializes. Database reads and deletes go through ITaskJobManagerService. Paged lists build
 * viewMap and searchMap from the request and read totals back from a backMap that the service
 * fills. Every action returns the common result view, and deleteflag holds the action's name or
 * the literal "deleteflag".
 */
package com.evtetec.task.manager.web;

import com.evtetec.context.ContextFactory;
import com.evtetec.task.api.HorizonTaskFactory;
import com.evtetec.task.api.IHorizonTask;
import com.evtetec.task.exception.HorizonTaskException;
import com.evtetec.task.manager.service.ITaskJobManagerService;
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

/**
 * 任务管理-job-运行 Controller类
 */
@Controller
@RequestMapping("/horizon/task")
public class TaskJobRunController {

	@Resource
	private ITaskJobManagerService taskJobService;

	/**
	 * Created once in the static initializer and shared by all requests; if the factory throws,
	 * class initialization fails with ExceptionInInitializerError.
	 */
	private static final IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();

	private static final String commonPage = "horizon/wf/common/action.result";

	private static final String strDeleteflag = "deleteflag";

	private static final String strValidateerror = "validateerror";

	private static final String strNotip = "notip";

	private static final String strMsg = "msg";

	private static final String strReloadurl="reloadurl";

	/**
	 * 运行中job列表页面跳转
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/run.list.wf")
	public String taskJobRunList(Model model, HttpServletRequest request) {
		searchCondition(model, request);
		return "horizon/task/job/job.run.list";
	}

	/**
	 * 查询运行中job列表
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/run.list.search.wf")
	public String taskJobRunSearch(Model model, HttpServletRequest request) {
		searchCondition(model, request);
		return "horizon/task/job/job.run.list.search";
	}

	/**
	 * Same paging and tenant scheme as the job list, but with filters RWMC and CFQMC and results
	 * under jobRunList.
	 */
	private void searchCondition(Model model, HttpServletRequest request) {
		String curpage = request.getParameter("curpage");
		String pagemax = request.getParameter("pagemax");
		String searchflag = request.getParameter("searchflag");
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		Map<String, String> viewMap = new HashMap<String, String>();
		viewMap.put("curpage", curpage);
		viewMap.put("pagemax", pagemax);
		viewMap.put("searchflag", searchflag);
		viewMap.put("dbIdentifier", dbIdentifier);
		// 检索条件
		String txtSearch = request.getParameter("txtSearch");
		String RWMC = request.getParameter("RWMC");
		String CFQMC = request.getParameter("CFQMC");
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("txtSearch", txtSearch);
		searchMap.put("RWMC", RWMC);
		searchMap.put("CFQMC", CFQMC);
		// 定义集合向调用程序传递返回参数
		Map<String, Object> backMap = new HashMap<String, Object>();
		// The service fills backMap with the totals and paging that are read right after this
		// call.
		List<Map<String, Object>> list = taskJobService.getTaskJobRunList(backMap, viewMap, searchMap);
		model.addAttribute("totalnum", backMap.get("totalnum"));
		model.addAttribute("totalpage", backMap.get("totalpage"));
		model.addAttribute("curpage", backMap.get("curpage"));
		model.addAttribute("pagemax", backMap.get("pagemax"));
		model.addAttribute("jobRunList", list);
	}

	/**
	 * 解除触发器
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/unschedule.wf")
	public String unSchedule(Model model, HttpServletRequest request) {
		String triggerName = request.getParameter("triggerName");
		String triggerGroup = request.getParameter("triggerGroup");
		// Id of the stored job-trigger binding, deleted only after the scheduler call succeeds.
		String tkr_trigger_job_id = request.getParameter("tkr_trigger_job_id");

		boolean result = false;
		try {
			// The scheduler goes first and the binding row is deleted only if unscheduling
			// returned true. If the scheduler throws, the row is kept and the failure message is
			// shown. If the row delete returns false after a successful unschedule, the failure
			// message is shown too.
			result = jobApi.unscheduleJob(triggerName, triggerGroup);
			if (result) {
				result = taskJobService.delTaskTriggerJob(tkr_trigger_job_id);
			}
		} catch (HorizonTaskException e1) {
			e1.printStackTrace();
		}
		if (result) {
			String reloadUrl = "/horizon/task/job/run.list.wf";
			model.addAttribute(strMsg, "解除触发器成功");
			model.addAttribute(strReloadurl,reloadUrl);
		} else {
			model.addAttribute(strMsg, "解除触发器成功失败");
		}
		// Here deleteflag carries the action name instead of the literal "deleteflag".
		model.addAttribute(strDeleteflag, "unSchedule");
		return commonPage;
	}

	/**
	 * 暂停或唤醒触发器
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/pauseorresume.wf")
	public String pauseOrResumeTrigger(Model model, HttpServletRequest request) {
		String operType = request.getParameter("operType");
		String triggerName = request.getParameter("triggerName");
		String triggerGroup = request.getParameter("triggerGroup");

		boolean result = false;
		String msg = "";
		try {
			// Any operType other than "pause" or "resume" makes no scheduler call, so msg stays
			// empty and result stays false, and only the failure text is shown.
			if ("pause".equals(operType)) {
				msg = "暂停";
				result = jobApi.pauseTrigger(triggerName,triggerGroup);
			} else if ("resume".equals(operType)) {
				msg = "唤醒";
				result = jobApi.resumeTrigger(triggerName,triggerGroup);
			}
		} catch (HorizonTaskException e) {
			e.printStackTrace();
		}
		if (result) {
			String reloadUrl = "/horizon/task/job/run.list.wf";
			model.addAttribute(strMsg, msg + "成功");
			model.addAttribute(strReloadurl,reloadUrl);
		} else {
			model.addAttribute(strMsg, msg + "失败");
		}
		model.addAttribute(strDeleteflag, "pauseOrResumeTrigger");
		return commonPage;
	}

	/**
	 * 任务运行记录页面跳转
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/run.record.list.wf")
	public String taskJobRunRecordList(Model model, HttpServletRequest request) {
		searchConditionTaskJobRunRecord(model, request);
		return "horizon/task/job/job.run.record.list";
	}

	/**
	 * 查询任务运行记录
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/run.record.list.search.wf")
	public String taskJobRunRecordSearch(Model model, HttpServletRequest request) {
		searchConditionTaskJobRunRecord(model, request);
		return "horizon/task/job/job.run.record.list.search";
	}

	/**
	 * Builds one page of run records, filtered by txtSearch and TRIGGER_NAME, under
	 * jobRunRecordList.
	 */
	private void searchConditionTaskJobRunRecord(Model model, HttpServletRequest request) {
		String curpage = request.getParameter("curpage");
		String pagemax = request.getParameter("pagemax");
		String searchflag = request.getParameter("searchflag");
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		Map<String, String> viewMap = new HashMap<String, String>();
		viewMap.put("curpage", curpage);
		viewMap.put("pagemax", pagemax);
		viewMap.put("searchflag", searchflag);
		viewMap.put("dbIdentifier", dbIdentifier);
		// 检索条件
		String txtSearch = request.getParameter("txtSearch");
		String TRIGGER_NAME = request.getParameter("TRIGGER_NAME");
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("txtSearch", txtSearch);
		searchMap.put("TRIGGER_NAME", TRIGGER_NAME);
		// 定义集合向调用程序传递返回参数
		Map<String, Object> backMap = new HashMap<String, Object>();
		// backMap is read only after the service has filled it.
		List<Map<String, Object>> list = taskJobService.getTaskJobRunRecordList(backMap, viewMap, searchMap);
		model.addAttribute("totalnum", backMap.get("totalnum"));
		model.addAttribute("totalpage", backMap.get("totalpage"));
		model.addAttribute("curpage", backMap.get("curpage"));
		model.addAttribute("pagemax", backMap.get("pagemax"));
		model.addAttribute("jobRunRecordList", list);
	}

	/**
	 * 打开-任务运行记录查看
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/run.record.info.wf")
	public String getTaskJobRunRecordInfo(Model model, HttpServletRequest request) {
		String id = request.getParameter("id");
		// The id is passed through unchanged, even when the request lacks it.
		Map<String, Object> jobRunRecordInfo = taskJobService.getTaskJobRunRecordById(id);
		model.addAttribute("jobRunRecordInfo", jobRunRecordInfo);
		return "horizon/task/job/job.run.record.info";
	}

	/**
	 * 删除任务运行记录
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/run.record.delete.wf")
	public String deleteTaskJobRunRecord(Model model, HttpServletRequest request) {
		String id = request.getParameter("id");
		// Rejects any id that StringUtil.hasValue reports as having no value, before any split or
		// service call.
		if (!StringUtil.hasValue(id)) {// 没有获取到id
			model.addAttribute(strMsg, "没有获取到要删除的运行记录Id");
			model.addAttribute(strValidateerror, strValidateerror);
			return commonPage;
		}

		// 需要删除的id列表
		String[] ids = id.split("\\|");
		// Each id is wrapped in its own one-element list, for example "7|9" becomes [["7"],["9"]],
		// and that is the form passed to deleteTaskJobRunRecord.
		List<List<String>> listIds = new ArrayList<List<String>>();
		for(String tempId:ids){
			List<String> tempList = new ArrayList<String>();
			tempList.add(tempId);
			listIds.add(tempList);
		}
		boolean isOk = taskJobService.deleteTaskJobRunRecord(listIds);
		if (isOk) {
			String reloadUrl = "/horizon/task/job/run.record.list.wf";
			model.addAttribute(strMsg, "操作成功");
			model.addAttribute(strNotip, strNotip);
			model.addAttribute(strReloadurl, reloadUrl);
		} else {
			model.addAttribute(strMsg, "删除失败");
		}
		// deleteflag is set whether the delete succeeded or not.
		model.addAttribute(strDeleteflag, strDeleteflag);
		return commonPage;
	}

}
