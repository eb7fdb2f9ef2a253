/*
 * Tests the job pages of the task module: saving a MarkTask job with a simple and a cron trigger
 * and reading them back from the scheduler and the info page, listing, deleting and name checks,
 * and refusing a class that is not a task. Jobs and triggers come from TaskTestBase, which removes
 * them after each test.
 */
package com.evtetec.task;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasEntry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.db.Access;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

class TaskJobControllerTest extends TaskTestBase {

	/**
	 * Takes the first matching id and throws if the job row is missing.
	 */
	private static String jobId(String jobName) {
		return Access.getSingleList("SELECT ID FROM TK_HORIZON_JOB WHERE JOB_NAME = ?", Arrays.asList(jobName)).get(0);
	}

	@Test
	void jobIsScheduledWithASimpleAndACronTriggerAndShown() throws Exception {
		// The assertions below expect repeatinterval 2 with intervaltype 1 to become 120000 ms,
		// that is 2 × 60000, and triggertype 0 to give a SimpleTrigger while 1 gives a
		// CronTrigger.
		String simple = addTrigger("triggertype", "0", "starttime", "2099-01-01 08:00:00", "repeatinterval", "2",
				"intervaltype", "1", "repeatcount", "5");
		String cron = addTrigger("triggertype", "1", "cronexpress", "0 15 10 * * ?");
		mvc.perform(get("/horizon/task/job/toadd.wf")).andExpect(view().name("horizon/task/job/job.add"));
		String jobName = saveJob(newJobName(), "1", simple, cron);
		// The name is taken once saved, so checkjobname answers false; after deletion it answers
		// true again.
		mvc.perform(get("/horizon/task/job/checkjobname.wf").param("jobName", jobName)).andExpect(content().string("false"));
		Map<String, Trigger> triggers = new HashMap<String, Trigger>();
		for (Trigger trigger : jobApi.getTriggersOfJob(jobName, GROUP)) {
			// Scheduler trigger names end in _<jobName>_test; removing that suffix leaves the
			// stored TRIGGER_NAME, so tNNN_jMMM_test becomes tNNN and matches triggerName(id).
			triggers.put(trigger.getKey().getName().replace("_" + jobName + "_" + GROUP, ""), trigger);
		}
		SimpleTrigger simpleTrigger = (SimpleTrigger) triggers.get(triggerName(simple));
		assertEquals(120000, simpleTrigger.getRepeatInterval());
		assertEquals(5, simpleTrigger.getRepeatCount());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-01-01 08:00:00"), simpleTrigger.getStartTime());
		assertEquals("0 15 10 * * ?", ((CronTrigger) triggers.get(triggerName(cron))).getCronExpression());
		// The info page shows the job as saved, with jobPara unchanged including its spaces, and
		// both triggers marked checked; hasItems lets other, unchecked triggers be listed too.
		mvc.perform(get("/horizon/task/job/info.wf").param("id", jobId(jobName))).andExpect(view().name("horizon/task/job/job.update"))
				.andExpect(model().attribute("job", allOf(hasEntry("jobClass", MarkTask.class.getName()),
						hasEntry("jobPara", "mark = " + jobName + ";other=x"), hasEntry("jobRunRecordFlag", "1"))))
				.andExpect(model().attribute("triggerList", hasItems(
						allOf(hasEntry("id", simple), hasEntry("checked", "checked")),
						allOf(hasEntry("id", cron), hasEntry("checked", "checked")))));
	}

	@Test
	void jobIsListedThenDeletedFromTheSchedulerAndTheTables() throws Exception {
		String jobName = saveJob(newJobName(), "0", addTrigger("triggertype", "1", "cronexpress", "0 0 6 * * ?"));
		// Searching by name finds one job, and trigger_num comes back as the text 1.
		mvc.perform(get("/horizon/task/job/list.wf").param("searchflag", "2").param("txtSearch", jobName))
				.andExpect(view().name("horizon/task/job/job.list")).andExpect(model().attribute("totalnum", 1))
				.andExpect(model().attribute("jobList", contains(allOf(hasEntry("job_name", jobName), hasEntry("trigger_num", "1")))));
		mvc.perform(get("/horizon/task/job/search.wf")).andExpect(view().name("horizon/task/job/job.list.search"));
		// The id is the group and job name joined by a comma, the same form removeJobsAndTriggers
		// sends.
		mvc.perform(get("/horizon/task/job/delete.wf").param("id", GROUP + "," + jobName)).andExpect(model().attribute("msg", "操作成功"));
		assertNull(jobApi.getJob(jobName, GROUP));
		mvc.perform(get("/horizon/task/job/checkjobname.wf").param("jobName", jobName)).andExpect(content().string("true"));
	}

	@Test
	void classThatIsNotATaskIsRefused() throws Exception {
		String jobName = newJobName();
		// java.lang.String is not a task class, so the save is refused with a validation error and
		// no job reaches the scheduler.
		mvc.perform(post("/horizon/task/job/save.wf").param("jobName", jobName).param("jobGroup", GROUP).param("jobClass", "java.lang.String"))
				.andExpect(model().attribute("msg", "保存失败，请检查任务全类名是否填写正确"))
				.andExpect(model().attribute("validateerror", "validateerror"));
		assertNull(jobApi.getJob(jobName, GROUP));
	}
}
