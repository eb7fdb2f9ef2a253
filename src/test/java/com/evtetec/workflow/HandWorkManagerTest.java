/*
 * Drives the handover pages, where a user passes his open work to another user, and checks the
 * sender's and receiver's lists and to-dos after each step. The endpoints come in pairs: names
 * that contain Flow or start with deal return a text reply, checked by its body, while the others
 * render a page and put msg in the model. Each test must call twoUsers first, since it fills the
 * fields that handOver and the checks read. handOver then makes one pending handover and returns
 * its id, which the receive, refuse and cancel endpoints take as idsList.
 */
package com.evtetec.workflow;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.db.Access;

import java.util.Arrays;

import org.hamcrest.Matcher;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class HandWorkManagerTest extends WorkCenterTestBase {

	/**
	 * Set by twoUsers; work holds the {workid, trackid} of old's one open work.
	 */
	private String old, bob, flowId;
	private String[] work;
	private MockHttpSession oldSession, bobSession;

	/** old holds one open work; bob is the user it may go to. */
	private void twoUsers() throws Exception {
		old = newUser("Old", "pw", null);
		bob = newUser("Bob", "pw", null);
		flowId = flow("F");
		work = work(flowId, "T", "x", "110", old, "Author");
		oldSession = signIn(old, "pw", null);
		bobSession = signIn(bob, "pw", null);
	}

	/** old hands the work to bob; the handover's id. */
	private String handOver(String keep) throws Exception {
		// keep is sent as pemession: with 0, receipt takes the work from old, and with 1 it stays
		// on his to-do as well, as the tests below show.
		mvc.perform(post(BASE + "handwork/dealHandWork.wf").param("userid", "U_" + bob).param("idsList", work[0])
				.param("trackid", work[1]).param("pemession", keep).session(oldSession))
				.andExpect(content().string(containsString("操作已完成")));
		// The reply carries no id, so the id is read from TW_HZ_HANDOVERWORK by the work id.
		return Access.getSingleList("SELECT ID FROM TW_HZ_HANDOVERWORK WHERE WORKID = ?", Arrays.asList(work[0])).get(0);
	}

	private void expectList(MockHttpSession session, String list, String attribute, Matcher<?> matcher) throws Exception {
		// Lists are fetched with no parameters, so only the session's user filters them.
		mvc.perform(get(BASE + "handwork/" + list + ".wf").session(session))
				.andExpect(model().attribute(attribute, matcher));
	}

	@Test
	void flowAndWorkListsShowTheFlowsAndTheUsersOpenWork() throws Exception {
		twoUsers();
		mvc.perform(get(BASE + "handwork/flowlistsearch.wf").param("paraFlowid", flowId).session(oldSession))
				.andExpect(model().attribute("flowList", contains(hasEntry("id", flowId))));
		// The right on this second work names old with the U_ prefix; the work list must show
		// rights held by the bare id and by the prefixed one, and show none of them to bob.
		String[] prefixed = work(flowId, "T2", "x", "110", "U_" + old, "Author");
		expectList(oldSession, "worklist", "workList",
				containsInAnyOrder(hasEntry("trackid", work[1]), hasEntry("trackid", prefixed[1])));
		expectList(bobSession, "worklist", "workList", empty());
	}

	@Test
	void receivedHandoverMovesTheWork() throws Exception {
		twoUsers();
		String id = handOver("0");
		expectList(oldSession, "handlist", "handList", contains(hasEntry("newname", "Bob")));
		expectList(bobSession, "receivelist", "receiveList", contains(hasEntry("id", id)));
		mvc.perform(get(BASE + "handwork/managelist.wf").param("paraFlowid", flowId).session(bobSession))
				.andExpect(model().attribute("manageList", contains(hasEntry("id", id))));
		// Receiving renders actionback, and only then does the work move to bob's to-do, old's
		// pending list empty and the handover reach old's history.
		mvc.perform(post(BASE + "handwork/receivework.wf").param("idsList", id).session(bobSession))
				.andExpect(view().name("horizon/wf/workcenter/handwork/actionback"))
				.andExpect(model().attribute("msg", containsString("成功")));
		mvc.perform(get(BASE + "todo/todolist.wf").session(bobSession))
				.andExpect(model().attribute("todoList", contains(hasProperty("workid", is(work[0])))));
		mvc.perform(get(BASE + "todo/todolist.wf").session(oldSession)).andExpect(model().attribute("todoList", empty()));
		expectList(oldSession, "handlist", "handList", empty());
		expectList(oldSession, "historylist", "historyList", contains(hasEntry("id", id)));
		expectList(bobSession, "hadreceivedlist", "receivedList", contains(hasEntry("id", work[0])));
	}

	@Test
	void oldUserKeepsHisRightsWhenAsked() throws Exception {
		twoUsers();
		// handWork.wf takes the receiver id without U_ and answers through the model; pemession 1
		// keeps old's right, so after receipt each to-do holds one entry.
		mvc.perform(post(BASE + "handwork/handWork.wf").param("userid", bob).param("idsList", work[0])
				.param("trackid", work[1]).param("pemession", "1").session(oldSession))
				.andExpect(model().attribute("msg", "操作已完成！"));
		String id = Access.getSingleList("SELECT ID FROM TW_HZ_HANDOVERWORK WHERE WORKID = ?", Arrays.asList(work[0])).get(0);
		mvc.perform(post(BASE + "handwork/receiveFlowWork.wf").param("idsList", id).session(bobSession))
				.andExpect(content().string(containsString("成功")));
		for (MockHttpSession session : new MockHttpSession[] { oldSession, bobSession }) {
			mvc.perform(get(BASE + "todo/todolist.wf").session(session)).andExpect(model().attribute("todoList", hasSize(1)));
		}
	}

	@Test
	void refusedHandoverShowsInTheRefuseList() throws Exception {
		twoUsers();
		String id = handOver("0");
		// Status 99 refuses the handover: it shows in old's refuse list and leaves bob's receive
		// list. Status 0, sent through the page variant, puts it back.
		mvc.perform(post(BASE + "handwork/updateFlowHandWork.wf").param("idsList", id).param("status", "99").session(bobSession))
				.andExpect(content().string(containsString("操作已完成")));
		expectList(oldSession, "refuselistsearch", "refuseList", contains(hasEntry("id", id)));
		expectList(bobSession, "receivelist", "receiveList", empty());
		mvc.perform(post(BASE + "handwork/updateHandWork.wf").param("idsList", id).param("status", "0").session(bobSession))
				.andExpect(model().attribute("msg", "操作已完成！"));
		expectList(bobSession, "receivelist", "receiveList", hasSize(1));
	}

	@Test
	void withdrawnHandoverLeavesTheLists() throws Exception {
		twoUsers();
		// Each handOver call makes a new handover; the text variant withdraws the first and the
		// page variant the second.
		mvc.perform(post(BASE + "handwork/cancelFlowHandWork.wf").param("idsList", handOver("0")).session(oldSession))
				.andExpect(content().string(containsString("操作已完成")));
		expectList(bobSession, "receivelist", "receiveList", empty());
		mvc.perform(post(BASE + "handwork/cancelHandWork.wf").param("idsList", handOver("0")).session(oldSession))
				.andExpect(model().attribute("msg", "操作已完成！"));
		expectList(oldSession, "handlist", "handList", empty());
	}

	@Test
	void flowHandoverHandsAllTheUsersWorkOfTheFlowOnce() throws Exception {
		twoUsers();
		work(flowId, "T2", "x", "110", old, "Author");
		// The right on this work belongs to old + "2", an id that starts with old's; the flow
		// handover must skip it, so bob receives exactly old's two works.
		work(flowId, "T3", "x", "110", old + "2", "Author");
		mvc.perform(post(BASE + "handwork/dealHandFlowWork.wf").param("userid", bob).param("idsList", flowId).param("pemession", "0")
				.session(oldSession)).andExpect(content().string(containsString("操作已完成")));
		expectList(bobSession, "receivelistsearch", "receiveList", hasSize(2));
		// Handing the same flow a second time finds nothing left to move and replies with the
		// no-data message.
		mvc.perform(post(BASE + "handwork/handFlowWork.wf").param("userid", bob).param("idsList", flowId).session(oldSession))
				.andExpect(model().attribute("msg", "没有要转移的数据！"));
	}

	@Test
	void handingToOneselfIsRefused() throws Exception {
		twoUsers();
		for (String url : new String[] { "dealHandWork.wf", "dealHandFlowWork.wf" }) {
			// The receiver list mixes bob, unprefixed, with U_ plus old's own id; that one self
			// entry makes both endpoints refuse with flag 1 and store nothing.
			mvc.perform(post(BASE + "handwork/" + url).param("userid", bob + ";U_" + old).param("idsList", work[0])
					.param("trackid", work[1]).session(oldSession)).andExpect(content().string(containsString("\"flag\":\"1\"")));
		}
		expectList(oldSession, "handlist", "handList", empty());
	}

	@Test
	void receiverWhoseIdHoldsTheUsersIdIsTakenAndAMissingOneRefused() throws Exception {
		twoUsers();
		String longer = old + "2";
		// This user's id is old's id with 2 appended, and handing to him succeeds, so the self
		// check compares whole ids rather than prefixes.
		Access.executeUpdate("INSERT INTO TO_HORIZON_USER (ID, NAME, ACTIVE) VALUES (?, 'Longer', 1)", Arrays.asList(longer));
		mvc.perform(post(BASE + "handwork/dealHandWork.wf").param("userid", "U_" + longer).param("idsList", work[0])
				.param("trackid", work[1]).session(oldSession)).andExpect(content().string(containsString("操作已完成")));
		for (String url : new String[] { "dealHandWork.wf", "dealHandFlowWork.wf" }) {
			// With no userid at all, both endpoints refuse with flag 1.
			mvc.perform(post(BASE + "handwork/" + url).param("idsList", work[0]).session(oldSession))
					.andExpect(content().string(containsString("\"flag\":\"1\"")));
		}
	}
}
