/*
 * Tests the run pages of the task module: the run list of a job's triggers, pausing, resuming and
 * unscheduling one trigger, and the run records a fired job leaves. Jobs use MarkTask, whose runs
 * land in MarkTask.RUNS, and triggers fire or wait in the real scheduler, so waits go through
 * awaitLastRun. The run list is read straight from the view model under jobRunList.
 */
package com.evtetec.task;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasEntry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.db.Access;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TaskJobRunControllerTest extends TaskTestBase {

	private static final String RECORDS_OF_JOB = "SELECT * FROM TK_HORIZON_TRIGGER_REC WHERE JOB_NAME = ? AND JOB_GROUP = ?";

	/**
	 * searchflag 3 filters the run list by RWMC, here the job name; the unchecked cast takes the
	 * model value as it is.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> runList(String jobName) throws Exception {
		return (List<Map<String, Object>>) mvc.perform(get("/horizon/task/job/run.list.wf").param("searchflag", "3").param("RWMC", jobName))
				.andExpect(view().name("horizon/task/job/job.run.list")).andReturn().getModelAndView().getModel().get("jobRunList");
	}

	/**
	 * findFirst().get() throws if no row has that trigger_name, so a missing trigger fails the
	 * test.
	 */
	private Object stateOf(String jobName, String triggerName) throws Exception {
		return runList(jobName).stream().filter(row -> row.get("trigger_name").equals(triggerName)).findFirst().get().get("trigger_state");
	}

	@Test
	void runningTriggerIsPausedResumedAndUnscheduled() throws Exception {
		String changed = addTrigger("triggertype", "1", "cronexpress", "0 0 7 * * ?");
		String kept = addTrigger("triggertype", "1", "cronexpress", "0 0 8 * * ?");
		String jobName = saveJob(newJobName(), "0", changed, kept);
		List<Map<String, Object>> rows = runList(jobName);
		assertEquals(2, rows.size());
		// cfqbm holds the stored trigger name, while trigger_name is the name the pause, resume
		// and unschedule calls take.
		Map<String, Object> row = rows.stream().filter(r -> r.get("cfqbm").equals(triggerName(changed))).findFirst().get();
		String triggerName = (String) row.get("trigger_name");
		String[] trigger = { "triggerName", triggerName, "triggerGroup", GROUP };
		mvc.perform(withParams(post("/horizon/task/job/pauseorresume.wf").param("operType", "pause"), trigger))
				.andExpect(model().attribute("msg", "暂停成功"));
		assertEquals("PAUSED", stateOf(jobName, triggerName));
		mvc.perform(withParams(post("/horizon/task/job/pauseorresume.wf").param("operType", "resume"), trigger))
				.andExpect(model().attribute("msg", "唤醒成功"));
		assertEquals("WAITING", stateOf(jobName, triggerName));
		// Unscheduling one trigger leaves the job in the run list with only the kept trigger;
		// pausing it afterwards reports failure.
		mvc.perform(withParams(post("/horizon/task/job/unschedule.wf").param("tkr_trigger_job_id", (String) row.get("tkr_trigger_job_id")), trigger))
				.andExpect(model().attribute("msg", "解除触发器成功"));
		assertThat(runList(jobName), contains(hasEntry("cfqbm", triggerName(kept))));
		mvc.perform(withParams(post("/horizon/task/job/pauseorresume.wf").param("operType", "pause"), trigger))
				.andExpect(model().attribute("msg", "暂停失败"));
		mvc.perform(get("/horizon/task/job/run.list.search.wf")).andExpect(view().name("horizon/task/job/job.run.list.search"));
	}

	@Test
	void firedJobRunsItsTaskAndIsRecordedWhenItAsks() throws Exception {
		String recorded = newJobName(), unrecorded = newJobName();
		// A run record dated 2000 is planted for the recorded job; after the run exactly one
		// record remains and it carries a success message, so the old one has been removed, with
		// saveJob sending keepRunRecordDays 1.
		Access.executeUpdate("INSERT INTO TK_HORIZON_TRIGGER_REC (ID, JOB_NAME, JOB_GROUP, START_TIME, DBIDENTIFIER) VALUES (?, ?, ?, '2000-01-01 00:00:00', 'system')",
				Arrays.asList(Access.getUUID(), recorded, GROUP));
		// A simple trigger with repeatcount 0 and no starttime fires once and is then dropped,
		// which is what awaitLastRun waits for.
		saveJob(recorded, "1", addTrigger("triggertype", "0", "repeatcount", "0"));
		saveJob(unrecorded, "0", addTrigger("triggertype", "0", "repeatcount", "0"));
		awaitLastRun(recorded);
		awaitLastRun(unrecorded);
		// Each mark is the job name although jobPara reads mark = name with spaces, so the parsed
		// value comes out trimmed.
		assertTrue(MarkTask.RUNS.containsAll(Arrays.asList(recorded, unrecorded)));
		// The job saved with flag 0 leaves no record.
		assertEquals(0, Access.getRsCount(RECORDS_OF_JOB, Arrays.asList(unrecorded, GROUP)));
		Map<String, String> record = Access.getSingleMap(RECORDS_OF_JOB, Arrays.asList(recorded, GROUP));
		assertEquals(1, Access.getRsCount(RECORDS_OF_JOB, Arrays.asList(recorded, GROUP)));
		assertEquals("执行成功", record.get("run_msg"));
		// The record list, searched by trigger name with searchflag 2, holds exactly this record;
		// info and delete then act on its id.
		mvc.perform(get("/horizon/task/job/run.record.list.wf").param("searchflag", "2").param("txtSearch", record.get("trigger_name")))
				.andExpect(view().name("horizon/task/job/job.run.record.list"))
				.andExpect(model().attribute("jobRunRecordList", contains(hasEntry("id", record.get("id")))));
		mvc.perform(get("/horizon/task/job/run.record.list.search.wf")).andExpect(view().name("horizon/task/job/job.run.record.list.search"));
		mvc.perform(get("/horizon/task/job/run.record.info.wf").param("id", record.get("id")))
				.andExpect(view().name("horizon/task/job/job.run.record.info"))
				.andExpect(model().attribute("jobRunRecordInfo", hasEntry("job_name", recorded)));
		mvc.perform(get("/horizon/task/job/run.record.delete.wf").param("id", record.get("id")))
				.andExpect(model().attribute("msg", "操作成功"));
		assertEquals(0, Access.getRsCount(RECORDS_OF_JOB, Arrays.asList(recorded, GROUP)));
	}
}
