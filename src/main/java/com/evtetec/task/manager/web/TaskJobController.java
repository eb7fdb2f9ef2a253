/*
 * Serves the tenant's job management pages: listing and searching jobs, the add and edit forms,
 * saving, deleting and checking whether a job name is taken. Each handler reads request parameters
 * and calls ITaskJobManagerService, or ITaskTriggerManagerService for trigger choices. It puts the
 * results on the Model and returns a view name. The list and search pages share searchCondition,
 * which sends the service paging and tenant data in viewMap and filters in searchMap, and reads
 * paging totals back from backMap. Save and delete both return the shared commonPage view, and the
 * outcome is carried by model attributes named by the string constants.
 */
package com.evtetec.task.manager.web;

import com.evtetec.context.ContextFactory;
import com.evtetec.task.adapter.AbstractEntityTaskAdapter;
import com.evtetec.task.api.model.JobBean;
import com.evtetec.task.api.model.TriggerBean;
import com.evtetec.task.manager.service.ITaskJobManagerService;
import com.evtetec.task.manager.service.ITaskTriggerManagerService;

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
 * 任务管理-job Controller类
 */
@Controller
@RequestMapping("/horizon/task")
public class TaskJobController {

	/**
	 * Handles job listing, lookup by id, JobBean retrieval, save, delete and the job-name check.
	 */
	@Resource
	private ITaskJobManagerService taskJobService;

	/**
	 * Supplies the trigger choices for the add and edit forms and turns submitted trigger ids into
	 * TriggerBean objects when a job is saved.
	 */
	@Resource
	private ITaskTriggerManagerService taskTriggerService;

	/**
	 * The common result view returned by save and delete; the attributes set alongside it tell it
	 * which message and outcome to show.
	 */
	private static final String commonPage = "horizon/wf/common/action.result";

	/**
	 * Attribute keys for the result view; deleteflag, validateerror and notip are each added with
	 * their own name as the value.
	 */
	private static final String strDeleteflag = "deleteflag";

	private static final String strValidateerror = "validateerror";

	private static final String strNotip = "notip";

	private static final String strMsg = "msg";

	private static final String strReloadurl = "reloadurl";

	/**
	 * 列表页面跳转
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/list.wf")
	public String taskJobList(Model model, HttpServletRequest request) {
		// Builds the same model as the search handler below; only the returned view differs, with
		// the full list page here and the job.list.search view there.
		searchCondition(model, request);
		return "horizon/task/job/job.list";
	}

	/**
	 * 查询列表
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/search.wf")
	public String taskJobSearch(Model model, HttpServletRequest request) {
		searchCondition(model, request);
		return "horizon/task/job/job.list.search";
	}

	/**
	 * Fills the model with one page of jobs; parameters missing from the request go into the maps
	 * as null values.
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
		// The tenant code from the current context limits the query to this tenant's jobs.
		viewMap.put("dbIdentifier", dbIdentifier);
		// 检索条件
		String txtSearch = request.getParameter("txtSearch");
		String NAME = request.getParameter("NAME");
		Map<String, String> searchMap = new HashMap<String, String>();
		searchMap.put("txtSearch", txtSearch);
		searchMap.put("NAME", NAME);
		// 定义集合向调用程序传递返回参数
		Map<String, Object> backMap = new HashMap<String, Object>();
		// backMap is an out-parameter that the service fills, so the paging attributes below can
		// only be read after this call.
		List<Map<String, Object>> list = taskJobService.getTaskJobList(backMap, viewMap, searchMap);
		model.addAttribute("totalnum", backMap.get("totalnum"));
		model.addAttribute("totalpage", backMap.get("totalpage"));
		// curpage and pagemax are read from backMap rather than from the request, so the view
		// shows the paging values the service returned.
		model.addAttribute("curpage", backMap.get("curpage"));
		model.addAttribute("pagemax", backMap.get("pagemax"));
		model.addAttribute("jobList", list);
	}

	/**
	 * 新增任务页面跳转
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/toadd.wf")
	public String toAddJob(Model model, HttpServletRequest request) {
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		Map<String, String> viewMap = new HashMap<String, String>();
		viewMap.put("dbIdentifier", dbIdentifier);
		Map<String, String> searchMap = new HashMap<String, String>();
		Map<String, Object> backMap = new HashMap<String, Object>();
		// Sends only the tenant code, with no paging keys and an empty filter map, to get the
		// trigger choices for the form.
		List<Map<String, Object>> triggerList = taskTriggerService.getTaskTriggerList(backMap, viewMap, searchMap);
		model.addAttribute("triggerList", triggerList);
		return "horizon/task/job/job.add";
	}

	/**
	 * 删除task job
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/delete.wf")
	public String deleteTaskJob(Model model, HttpServletRequest request) {
		String id = request.getParameter("id");
		// Only a missing id is rejected; an empty string passes and splits to a single empty key.
		if (id == null) {
			model.addAttribute(strMsg, "没有获取到要删除的任务Id信息");
			model.addAttribute(strValidateerror, strValidateerror);
			return commonPage;
		}
		// Several jobs can be deleted at once as pipe-separated keys: "a|b" gives ["a","b"]. The
		// pipe is escaped because split takes a regex.
		String[] jobkeys = id.split("\\|");
		boolean isOk = taskJobService.deleteTaskJob(jobkeys);
		if (isOk) {
			String reloadUrl = "/horizon/task/job/list.wf";
			model.addAttribute(strMsg, "操作成功");
			// notip and reloadurl are set only on success, so a failed delete adds no reload
			// target.
			model.addAttribute(strNotip, strNotip);
			model.addAttribute(strReloadurl, reloadUrl);
		} else {
			model.addAttribute(strMsg, "删除失败");
		}
		// deleteflag is set for both outcomes.
		model.addAttribute(strDeleteflag, strDeleteflag);
		return commonPage;
	}

	/**
	 * 打开修改job窗口
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/info.wf")
	public String getTaskJobInfo(Model model, HttpServletRequest request) {
		// Both stay null when the id matches no row or no JobBean is found, and the update view
		// then receives null attributes.
		Map<String, Object> job = null;
		List<Map<String, Object>> triggerList = null;
		// 根据ID获取表里的job数据
		String id = request.getParameter("id");
		Map<String, Object> map = taskJobService.getTaskJobById(id);
		if (map != null) {// 存在
			String name = (String) map.get("name");
			String jobName = (String) map.get("job_name");
			String jobGroup = (String) map.get("job_group");
			String jobRunRecordFlag = (String) map.get("jobrunrecordflag");
			String keepRunRecordDays = (String) map.get("keeprunrecorddays");
			// 根据jobName，jobGroup读取JobBean
			JobBean jobBean = taskJobService.getJobBean(jobName, jobGroup);
			if (jobBean != null) {
				job = new HashMap<String, Object>();
				job.put("name", name);
				job.put("jobName", jobName);
				job.put("jobGroup", jobGroup);
				job.put("jobClass", jobBean.getJobClass());
				job.put("jobPara", jobBean.getJobPara());
				job.put("jobRunRecordFlag", jobRunRecordFlag);
				job.put("keepRunRecordDays", keepRunRecordDays);
				job.put("description", jobBean.getDescription());
				// 取得触发器列表
				String dbIdentifier = ContextFactory.getContext().getTenantCode();
				// Loads only the triggers bound to this job name and group within the tenant.
				triggerList = taskTriggerService.getTriggerList(jobName, jobGroup, dbIdentifier);
			}
		}
		model.addAttribute("job", job);
		model.addAttribute("triggerList", triggerList);
		return "horizon/task/job/job.update";
	}

	/**
	 * 保存task job
	 * 
	 * @param model
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/job/save.wf")
	public String saveTaskJob(Model model, HttpServletRequest request) {
		String name = request.getParameter("name");
		String jobName = request.getParameter("jobName");
		String jobGroup = request.getParameter("jobGroup");
		String jobClass = request.getParameter("jobClass");
		// 校验任务类是否存在
		Object taskInstance = null;
		try {
			// Passing false loads the class without running its static initializers, using this
			// controller's class loader.
			Class<?> clazz = Class.forName(jobClass, false, TaskJobController.class.getClassLoader());
			// Only subclasses of AbstractEntityTaskAdapter are instantiated; the instance only
			// proves that the class can be built and is not passed to the save.
			if (AbstractEntityTaskAdapter.class.isAssignableFrom(clazz)) {
				taskInstance = clazz.newInstance();
			}
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		// Covers every failure path at once: class not found, wrong type, or no usable constructor
		// all leave taskInstance null. A null jobClass makes Class.forName throw
		// NullPointerException, which is not caught here.
		if (!(taskInstance instanceof AbstractEntityTaskAdapter)) {
			model.addAttribute(strMsg, "保存失败，请检查任务全类名是否填写正确");
			model.addAttribute(strValidateerror, strValidateerror);
			return commonPage;
		}
		// getParameterValues returns null when no trigger is submitted, and that null is passed to
		// getTriggers.
		String[] triggerIds = request.getParameterValues("triggers");
		TriggerBean[] triggerBeans = taskTriggerService.getTriggers(triggerIds);
		String jobPara = request.getParameter("jobPara");
		String description = request.getParameter("description");
		// 任务运行记录相关
		String jobRunRecordFlag = request.getParameter("jobRunRecordFlag");
		String keepRunRecordDays = request.getParameter("keepRunRecordDays");
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		// 设置JobBean属性
		JobBean jobBean = new JobBean();
		jobBean.setName(name);
		jobBean.setJobName(jobName);
		jobBean.setJobGroup(jobGroup);
		jobBean.setJobClass(jobClass);
		jobBean.setJobTriggers(triggerBeans);
		jobBean.setJobPara(jobPara);
		jobBean.setDescription(description);
		// Every job saved here gets durability flag "1".
		jobBean.setStoreDurably("1");
		// 任务运行记录相关
		jobBean.setJobRunRecordFlag(jobRunRecordFlag);
		// Retention days are kept only when the record flag is exactly "1". For example, flag "0"
		// with days "30" stores "", and a null flag also stores "".
		if ("1".equals(jobRunRecordFlag)) {
			jobBean.setKeepRunRecordDays(keepRunRecordDays);
		} else {
			jobBean.setKeepRunRecordDays("");
		}
		jobBean.setDbIdentifier(dbIdentifier);
		// A failed save sets validateerror, as a failed class check does; neither outcome sets
		// reloadurl.
		boolean isOk = taskJobService.saveTaskJob(jobBean);
		if (isOk) {
			model.addAttribute(strMsg, "保存成功");
		} else {
			model.addAttribute(strMsg, "保存失败，请检查任务信息是否填写正确");
			model.addAttribute(strValidateerror, strValidateerror);
		}
		return commonPage;
	}

	/**
	 * 判断JobName是否已存在
	 * 
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/job/checkjobname.wf")
	public boolean checkJobName(HttpServletRequest request) {
		// @ResponseBody writes the service's boolean directly to the response instead of resolving
		// a view.
		String jobName = request.getParameter("jobName");
		return taskJobService.checkJobName(jobName);
	}

}
