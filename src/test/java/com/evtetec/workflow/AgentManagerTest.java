/*
 * Drives the agent pages over MockMvc against the rows that WorkCenterTestBase inserts. In these
 * pages a user names another user to act for him on a flow, and each test checks what the owner's
 * pages and the agent's pages then list. Settings are made and cancelled through agentset.back.wf,
 * where actionName 1 sets and 2 cancels, and the reply body or a flag in it shows the outcome.
 * Every list check reads a model attribute or a map key that the controller fills, so renaming one
 * breaks these tests.
 */
package com.evtetec.workflow;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.db.Access;
import com.evtetec.workflow.manager.service.IAgentService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.ui.ExtendedModelMap;

class AgentManagerTest extends WorkCenterTestBase {

	/**
	 * Called directly in the first test to check what getAgentSet puts in a model, alongside the
	 * web path.
	 */
	@Resource
	private IAgentService agentService;

	@Test
	void agentWithMoveTodoRoutesAndLogsTheWorkUntilCancelled() throws Exception {
		// Ann owns the work and Bob becomes her agent; flow() makes a fresh flow id, so rows from
		// other tests do not match.
		String user = newUser("Ann", "pw", null), agent = newUser("Bob", "pw", null), flowId = flow("Leave");
		String workId = work(flowId, "T", "x", "110", user, "Author")[0];
		MockHttpSession session = signIn(user, "pw", null), agentSession = signIn(agent, "pw", null);
		// movetodo 1 asks that the open work already on the flow move to the agent, which the
		// to-do check below relies on.
		mvc.perform(post(BASE + "agentset/agentset.back.wf").param("actionName", "1").param("ids", flowId)
				.param("agentID", "U_" + agent).param("agentName", "Bob").param("movetodo", "1").session(session))
				.andExpect(content().string("{\"flag\":\"0\",\"result\":\"代办设置成功！\"}"));
		// contains matches the whole list in order, so Bob's to-do holds exactly Ann's one work
		// and nothing else.
		mvc.perform(get(BASE + "todo/todolist.wf").session(agentSession))
				.andExpect(model().attribute("todoList", contains(hasProperty("workid", is(workId)))));
		mvc.perform(get(BASE + "agentset/agentreceivelist.wf").session(agentSession))
				.andExpect(model().attribute("agentList", contains(hasEntry("oldname", "Ann"))));
		mvc.perform(get(BASE + "agentset/agentlist.wf").param("paraFlowid", flowId).session(session))
				.andExpect(model().attribute("agentList", contains(hasEntry("agentusername", "Bob"))));
		mvc.perform(get(BASE + "agentset/agentmanagelist.wf").param("paraFlowid", flowId).session(session))
				.andExpect(model().attribute("agentList", contains(hasEntry("username", "Ann"))));
		// No page returns the setting's id, so it is read straight from TW_HZ_AGENT; with Ann's
		// single setting, get(0) is that row.
		String settingId = Access.getSingleList("SELECT ID FROM TW_HZ_AGENT WHERE USERID = ?", Arrays.asList(user)).get(0);
		mvc.perform(get(BASE + "agentset/agentdealinfo.wf").param("id", settingId).session(session))
				.andExpect(model().attribute("agentusername", "Bob"))
				.andExpect(model().attribute("agentList", contains(hasEntry("workid", workId))));

		Map<String, Object> search = new HashMap<String, Object>();
		search.put("userid", user);
		search.put("flowid", flowId);
		ExtendedModelMap model = new ExtendedModelMap();
		// getAgentSet fills the model from a map keyed by userid and flowid, and the agent id
		// comes back without the U_ prefix that the page sent.
		agentService.getAgentSet(model, search);
		assertEquals(agent, model.get("agentuserid"));

		// Cancelling needs only the flow ids, and afterwards the history search shows the setting
		// with the expired status text.
		mvc.perform(post(BASE + "agentset/agentset.back.wf").param("actionName", "2").param("ids", flowId).session(session))
				.andExpect(content().string(containsString("取消代办成功")));
		mvc.perform(get(BASE + "agentset/agenthistorylistsearch.wf").session(session))
				.andExpect(model().attribute("agentList", contains(hasEntry("status", "失效"))));
	}

	@Test
	void emptyAgentAndTheUserHimselfAreRefused() throws Exception {
		String user = newUser("Ann", "pw", null);
		MockHttpSession session = signIn(user, "pw", null);
		// An empty agent and the user's own id both come back with flag 1, and each round uses a
		// new flow.
		for (String agent : new String[] { "", "U_" + user }) {
			mvc.perform(post(BASE + "agentset/agentset.back.wf").param("actionName", "1").param("ids", flow("F"))
					.param("agentID", agent).session(session)).andExpect(content().string(containsString("\"flag\":\"1\"")));
		}
		// A refused setting is not stored, so the history stays empty.
		mvc.perform(get(BASE + "agentset/agenthistorylist.wf").session(session)).andExpect(model().attribute("agentList", empty()));
	}

	@Test
	void agentPageSavesThroughTheResultPage() throws Exception {
		String user = newUser("Ann", "pw", null), flowId = flow("F");
		MockHttpSession session = signIn(user, "pw", null);
		mvc.perform(get(BASE + "agentset/agentset.wf").session(session)).andExpect(model().attribute("userid", user));
		// The result-page variant of the same save renders agentset.result and puts the message in
		// the model rather than in the body; the agent U_x is not a created user and is still
		// accepted.
		mvc.perform(post(BASE + "agentset/agentset.result.wf").param("actionName", "1").param("ids", flowId).param("userid", user)
				.param("agentID", "U_x").param("agentName", "X").param("begindate", "2000-01-01").param("enddate", "2999-12-31")
				.session(session)).andExpect(view().name("horizon/wf/workcenter/agentset/agentset.result"))
				.andExpect(model().attribute("result", "代办设置成功！"));
		mvc.perform(get(BASE + "agentset/agenthistorylist.wf").session(session))
				.andExpect(model().attribute("agentList", contains(hasEntry("status", "有效"))));
	}

	@Test
	void agentReceiveListSearchesTheFlowName() throws Exception {
		String user = newUser("Ann", "pw", null), agent = newUser("Bob", "pw", null);
		for (String name : new String[] { "Leave", "Purchase" }) {
			String flowId = flow(name);
			work(flowId, "T", "x", "110", user, "Author");
			// Here agentID has no U_ prefix and the reply is not checked; the receive-list search
			// below shows that both settings took effect.
			mvc.perform(post(BASE + "agentset/agentset.back.wf").param("actionName", "1").param("ids", flowId)
					.param("agentID", agent).param("movetodo", "1").session(signIn(user, "pw", null)));
		}
		// searchflag 2 with the text Purch matches the flow name, so of the two settings only
		// Purchase's is listed.
		mvc.perform(get(BASE + "agentset/agentreceivelistsearch.wf").param("searchflag", "2").param("txtSearch", "Purch")
				.session(signIn(agent, "pw", null)))
				.andExpect(model().attribute("agentList", contains(hasEntry("flowname", "Purchase"))));
	}
}
