/*
 * Checks the to-do centre lists. Each list must show only the work on which the signed-in user,
 * directly or through his department, holds the status that list reads, with the flow step in the
 * state it needs. Each test makes its own users, flows and works. Decoy rows beside them differ by
 * one status or by a creator prefix, which shows the filters match exactly.
 */
package com.evtetec.workflow;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasEntry;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.db.Access;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.mock.web.MockHttpSession;

class TodoManagerTest extends WorkCenterTestBase {

	/** Each list shows the work on which the user, or his department, holds its right, and its twins the same. */
	@ParameterizedTest
	@CsvSource({ "todolist, Author, 110, false, homepage.todolist", "toreadlist, Reader, 120, true, homepage.toreadlist",
			"haddonelist, Done, 120, false, ", "hadreadlist, HadRead, 120, false, ", "todoclaimlist, Claim, 110, true, ",
			"allowreadlist, CReader, 120, true, " })
	void listShowsTheWorkOfItsRight(String list, String status, String flowStatus, boolean byDept, String home) throws Exception {
		// The user is made with dept as the third argument, so a right on D_ plus dept reaches him
		// when byDept is true.
		String dept = Access.getUUID(), user = newUser("u", "pw", dept);
		String workId = work(flow("F"), "T", "x", flowStatus, byDept ? "D_" + dept : user, status)[0];
		// This decoy work has status Other, and totalnum 1 shows that no list counts it.
		work(flow("F"), "T", "x", flowStatus, user, "Other");
		MockHttpSession session = signIn(user, "pw", null);
		// The list, its search twin and, where given, its home-page twin must each render their
		// own view with the same single work.
		for (String page : new String[] { list, list + "search", home }) {
			if (page != null) {
				mvc.perform(get(BASE + "todo/" + page + ".wf").session(session))
						.andExpect(view().name("horizon/wf/workcenter/todo/" + page))
						.andExpect(model().attribute("todoList", contains(hasProperty("workid", is(workId)))))
						.andExpect(model().attribute("totalnum", 1));
			}
		}
	}

	@Test
	void undoListShowsTheUsersDrafts() throws Exception {
		String user = newUser("u", "pw", null);
		// Only the step in state 150 that the user created counts as a draft; the 110 step and the
		// creator "x" plus user are left out, so the creator must match whole.
		String[] draft = work(flow("F"), "T", user, "150", user, "Author");
		work(flow("F"), "T", user, "110", user, "Author");
		work(flow("F"), "T", "x" + user, "150", user, "Author");
		mvc.perform(get(BASE + "todo/undolist.wf").session(signIn(user, "pw", null)))
				.andExpect(model().attribute("undoList", contains(hasEntry("trackid", draft[1]))));
	}

	@Test
	void hadStartedListShowsTheWorkTheUserStarted() throws Exception {
		String user = newUser("u", "pw", null);
		// The right goes to x, so the list keys on CREATOR alone, and the creator prefixed with x
		// is excluded.
		String workId = work(flow("F"), "T", user, "110", "x", "Author")[0];
		work(flow("F"), "T", "x" + user, "110", "x", "Author");
		mvc.perform(get(BASE + "todo/hadstartedlistsearch.wf").session(signIn(user, "pw", null)))
				.andExpect(model().attribute("todoList", contains(hasEntry("id", workId))));
	}

	@Test
	void startListShowsTheFlowsStartedThroughARole() throws Exception {
		String user = newUser("u", "pw", null), role = Access.getUUID(), flowId = flow("F");
		flow("F");
		// The role id also serves as the row id. The flow grants start rights to R_ plus role, and
		// the second flow, with no grant, stays out of the list.
		Access.executeUpdate("INSERT INTO TOR_HORIZON_USER_ROLE (ID, USER_ID, ROLE_ID) VALUES (?, ?, ?)", Arrays.asList(role, user, role));
		Access.executeUpdate("INSERT INTO TW_HZ_FLOW_AUTH (ID, FLOWID, AUTH_ID) VALUES (?, ?, ?)", Arrays.asList(role, flowId, "R_" + role));
		mvc.perform(get(BASE + "todo/startlist.wf").session(signIn(user, "pw", null)))
				.andExpect(model().attribute("startList", contains(hasEntry("flowid", flowId))));
		// A user with no role sees no flows at all.
		mvc.perform(get(BASE + "todo/startlist.wf").session(signIn(newUser("v", "pw", null), "pw", null)))
				.andExpect(model().attribute("totalnum", 0));
	}

	@Test
	void deletedInstancesLeaveTheLists() throws Exception {
		String user = newUser("u", "pw", null), flowId = flow("F");
		String a = work(flowId, "T", user, "110", user, "Author")[0], b = work(flowId, "T", user, "110", user, "Author")[0];
		MockHttpSession session = signIn(user, "pw", null);
		// workids are joined with a pipe, and the reply body is the plain word success.
		mvc.perform(get(BASE + "todo/delFlowInstance.wf").param("workids", a + "|" + b).session(session))
				.andExpect(content().string("success"));
		mvc.perform(get(BASE + "todo/todolist.wf").session(session)).andExpect(model().attribute("todoList", empty()));
	}

	@Test
	void pagingAndSearchSplitTheList() throws Exception {
		String user = newUser("u", "pw", null), flowId = flow("F");
		for (String title : new String[] { "apple", "pear", "plum" }) {
			work(flowId, title, "x", "110", user, "Author");
		}
		MockHttpSession session = signIn(user, "pw", null);
		// Three works at 2 per page give totalpage 2, which is 3 divided by 2 rounded up, and page
		// 2 holds the single remainder.
		mvc.perform(get(BASE + "todo/todolist.wf").param("pagemax", "2").param("curpage", "2").session(session))
				.andExpect(model().attribute("totalnum", 3)).andExpect(model().attribute("totalpage", 2))
				.andExpect(model().attribute("todoList", hasSize(1)));
		// searchflag 2 matches part of the title, so pea finds only pear.
		mvc.perform(get(BASE + "todo/todolistsearch.wf").param("searchflag", "2").param("txtSearch", "pea").session(session))
				.andExpect(model().attribute("todoList", contains(hasProperty("title", is("pear")))));
	}
}
