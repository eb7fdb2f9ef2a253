package com.evtetec.task;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.evtetec.WebTestBase;
import com.evtetec.db.Access;
import com.evtetec.task.adapter.AbstractEntityTaskAdapter;
import com.evtetec.task.api.HorizonTaskFactory;
import com.evtetec.task.api.IHorizonTask;
import com.evtetec.task.api.model.JobBean;
import com.evtetec.task.api.model.TriggerBean;
import com.evtetec.task.manager.service.ITaskJobManagerService;
import com.evtetec.task.manager.service.ITaskTriggerManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Triggers and jobs made through the task pages, in the group "test", and removed from the scheduler
 * and the tables after each test.
 */
public abstract class TaskTestBase extends WebTestBase {

	protected static final String GROUP = "test";

	/** A task of the tests: each run adds the value of its parameter "mark" to RUNS. */
	public static class MarkTask extends AbstractEntityTaskAdapter {
		/**
		 * Static and concurrent because runs happen on scheduler threads; it is never cleared, so
		 * each test checks its own unique marks.
		 */
		public static final Set<Object> RUNS = ConcurrentHashMap.newKeySet();

		@Override
		protected boolean execute() {
			// A mark that is already present makes add, and so execute, return false.
			return RUNS.add(getValue("mark"));
		}
	}

	protected final IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();

	@Autowired
	protected ITaskJobManagerService taskJobService;

	@Autowired
	protected ITaskTriggerManagerService taskTriggerService;

	private final List<String> jobNames = new ArrayList<String>();

	private final List<List<String>> triggerIds = new ArrayList<List<String>>();

	/**
	 * Runs after every test, pass or fail; only what newJobName and addTrigger recorded is
	 * removed.
	 */
	@AfterEach
	void removeJobsAndTriggers() {
		for (String jobName : jobNames) {
			taskJobService.deleteTaskJob(new String[] { GROUP + "," + jobName });
		}
		// deleteTaskTrigger takes one single-id list per trigger; it is skipped when no trigger
		// was made.
		if (!triggerIds.isEmpty()) {
			taskTriggerService.deleteTaskTrigger(triggerIds);
		}
	}

	/** Saves a new trigger (name and trigger name alike) through trigger/save.wf; its id. */
	protected String addTrigger(String... params) throws Exception {
		String name = "t" + Access.getUUID();
		mvc.perform(withParams(post("/horizon/task/trigger/save.wf").param("name", name).param("triggername", name)
				.param("triggergroup", GROUP), params));
		// Found by the new unique name; get(0) throws if the save stored nothing.
		String id = Access.getSingleList("SELECT ID FROM TK_HORIZON_TRIGGER WHERE TRIGGER_NAME = ?", Arrays.asList(name)).get(0);
		triggerIds.add(Collections.singletonList(id));
		return id;
	}

	protected static String triggerName(String triggerId) {
		return Access.getSingleList("SELECT TRIGGER_NAME FROM TK_HORIZON_TRIGGER WHERE ID = ?", Arrays.asList(triggerId)).get(0);
	}

	/** A new job name, removed after the test. */
	protected String newJobName() {
		String jobName = "j" + Access.getUUID();
		jobNames.add(jobName);
		return jobName;
	}

	/**
	 * Saves a MarkTask job (name, job name and mark alike) with those triggers through job/save.wf.
	 */
	protected String saveJob(String jobName, String jobRunRecordFlag, String... triggers) throws Exception {
		mvc.perform(post("/horizon/task/job/save.wf").param("name", jobName).param("jobName", jobName).param("jobGroup", GROUP)
				.param("jobClass", MarkTask.class.getName()).param("jobPara", "mark = " + jobName + ";other=x")
				.param("jobRunRecordFlag", jobRunRecordFlag).param("keepRunRecordDays", "1").param("triggers", triggers));
		return jobName;
	}

	protected static MockHttpServletRequestBuilder withParams(MockHttpServletRequestBuilder request, String... params) {
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	/** Waits until the job has fired its last time (Quartz then drops its ended triggers). */
	protected void awaitLastRun(String jobName) throws InterruptedException {
		await(() -> jobApi.getTriggersOfJob(jobName, GROUP).isEmpty());
	}

	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 waits of 50 ms, that is 10 seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// Checked again so that a condition met during the last sleep still passes.
		assertTrue(condition.getAsBoolean(), "waited 10 seconds");
	}

	/**
	 * Schedules the task class as a recorded job with one trigger that fires at once, as job/save.wf
	 * does, waits for its run and removes it; the run record's message.
	 */
	protected String runOnce(Class<? extends AbstractEntityTaskAdapter> task, String jobPara) throws InterruptedException {
		TriggerBean trigger = new TriggerBean();
		// This trigger is not put in triggerIds; the scheduler drops it once it has fired.
		trigger.setTriggerName("once");
		trigger.setTriggerGroup(GROUP);
		JobBean job = new JobBean();
		job.setJobName(newJobName());
		job.setJobGroup(GROUP);
		job.setJobClass(task.getName());
		job.setJobPara(jobPara);
		job.setStoreDurably("1");
		job.setJobRunRecordFlag("1");
		job.setJobTriggers(new TriggerBean[] { trigger });
		assertTrue(jobApi.scheduleJob(job));
		awaitLastRun(job.getJobName());
		// The first run record's message; get(0) throws when the run left no record.
		return Access.getSingleList("SELECT RUN_MSG FROM TK_HORIZON_TRIGGER_REC WHERE JOB_NAME = ? AND JOB_GROUP = ?",
				Arrays.asList(job.getJobName(), GROUP)).get(0);
	}
}
