/*
 * Drives the trigger screens of the task module through MockMvc and then checks what the trigger
 * service and the scheduler hold afterwards. The first test adds a cron trigger and finds it
 * through the name check, the list, the search, the edit form and both forms of the service's
 * trigger listing. The other two tests bind triggers to a saved job. They then show that editing a
 * trigger reschedules that job and that deleting one takes it off the job while the job's other
 * trigger stays.
 */
package com.evtetec.task;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasEntry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.db.Access;
import com.evtetec.task.api.model.TriggerBean;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Trigger;

class TaskTriggerControllerTest extends TaskTestBase {

	@Test
	void triggerIsAddedListedShownAndItsNameTaken() throws Exception {
		String id = addTrigger("triggertype", "1", "cronexpress", "0 0 3 * * ?");
		String name = triggerName(id);
		// The name check answers the text "false" for a name already in use and "true" for a free
		// one, so appending "x" gives a name that no trigger holds.
		mvc.perform(get("/horizon/task/trigger/checktriggername.wf").param("triggername", name)).andExpect(content().string("false"));
		mvc.perform(get("/horizon/task/trigger/checktriggername.wf").param("triggername", name + "x")).andExpect(content().string("true"));
		// The name came from a freshly added trigger, so a text search on it must give exactly one
		// row, and that row must carry the new id.
		mvc.perform(get("/horizon/task/trigger/list.wf").param("searchflag", "2").param("txtSearch", name))
				.andExpect(view().name("horizon/task/trigger/trigger.list")).andExpect(model().attribute("totalnum", 1))
				.andExpect(model().attribute("triggerList", contains(hasEntry("id", id))));
		mvc.perform(get("/horizon/task/trigger/search.wf").param("searchflag", "3").param("NAME", name))
				.andExpect(view().name("horizon/task/trigger/trigger.list.search")).andExpect(model().attribute("totalnum", 1));
		mvc.perform(get("/horizon/task/trigger/info.wf").param("id", id)).andExpect(view().name("horizon/task/trigger/trigger.update"))
				.andExpect(model().attribute("trigger", hasEntry("cron_express", "0 0 3 * * ?")));
		// The form sent the type as the text "1", and the stored bean gives it back as the number
		// 1. The trigger must appear both in the per-user listing and in the listing without
		// arguments.
		TriggerBean stored = Arrays.stream(taskTriggerService.getAllTriggers("system")).filter(t -> id.equals(t.getId())).findFirst().get();
		assertEquals(1, stored.getTriggerType());
		assertEquals(name, stored.getTriggerName());
		assertTrue(Arrays.stream(taskTriggerService.getAllTriggers()).anyMatch(t -> id.equals(t.getId())));
		// A form that sends the text "null" as id adds a trigger too: addTrigger reads the new row back.
		addTrigger("id", "null", "triggertype", "1", "cronexpress", "0 0 3 * * ?");
	}

	@Test
	void editedTriggerReschedulesTheJobsThatUseIt() throws Exception {
		// Type "0" is the interval form, with a repeat count of -1 and a start time far in the
		// future. The edit below must switch it to the cron form.
		String id = addTrigger("triggertype", "0", "repeatinterval", "1", "intervaltype", "2", "repeatcount", "-1",
				"starttime", "2099-01-01 00:00:00");
		String jobName = saveJob(newJobName(), "0", id);
		// Saving with an existing id edits that trigger in place, turns it into a cron trigger,
		// and must answer with the success message.
		mvc.perform(post("/horizon/task/trigger/save.wf").param("id", id).param("name", "edited").param("triggertype", "1")
				.param("cronexpress", "0 30 2 * * ?")).andExpect(model().attribute("msg", "操作成功"));
		List<Trigger> triggers = jobApi.getTriggersOfJob(jobName, GROUP);
		assertEquals(1, triggers.size());
		assertEquals("0 30 2 * * ?", ((CronTrigger) triggers.get(0)).getCronExpression());
		// Each job gets its own scheduler trigger, named trigger name, job name and group joined
		// by underscores, for example "t_job1_G" for trigger "t", job "job1" and group "G".
		assertEquals(triggerName(id) + "_" + jobName + "_" + GROUP, triggers.get(0).getKey().getName());
	}

	@Test
	void deletedTriggerIsTakenOffItsJobs() throws Exception {
		String id = addTrigger("triggertype", "1", "cronexpress", "0 0 4 * * ?");
		String kept = addTrigger("triggertype", "1", "cronexpress", "0 0 5 * * ?");
		// The job is bound to two triggers so the test can show that deleting one leaves the other
		// in place.
		String jobName = saveJob(newJobName(), "0", id, kept);
		mvc.perform(get("/horizon/task/trigger/delete.wf").param("id", id)).andExpect(model().attribute("msg", "操作成功"))
				.andExpect(model().attribute("reloadurl", "/horizon/task/trigger/list.wf"));
		List<Trigger> triggers = jobApi.getTriggersOfJob(jobName, GROUP);
		assertEquals(1, triggers.size());
		// Removing the "_job_group" suffix from the remaining scheduler trigger's name gives back
		// the name of the kept trigger.
		assertEquals(triggerName(kept), triggers.get(0).getKey().getName().replace("_" + jobName + "_" + GROUP, ""));
		// A sum of zero means that both the trigger row and all of its job links are gone.
		assertEquals(0, Access.getRsCount("SELECT * FROM TK_HORIZON_TRIGGER WHERE ID = ?", Arrays.asList(id))
				+ Access.getRsCount("SELECT * FROM TKR_HORIZON_TRIGGER_JOB WHERE TRIGGER_ID = ?", Arrays.asList(id)));
	}
}
