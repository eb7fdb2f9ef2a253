/*
 * Exercises WorkFlowFrameAction.doAction on a submit, mainly its secret-level check. Handlers and
 * readers named in the request must have a level at least that of the form data; otherwise the
 * action returns null, sets backMsg and logs the attempt. submit builds the request. doAction runs
 * it inside ContextFilter, so the action sees the context that a .wf page would give it.
 */
package com.evtetec.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evtetec.context.ContextFilter;
import com.evtetec.db.Access;
import com.evtetec.wf.IWorkResult;
import com.evtetec.workflow.action.WorkFlowFrameAction;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class WorkFlowFrameActionTest extends WorkCenterTestBase {

	/**
	 * Set by submit and read by the checks after doAction.
	 */
	private String user, workId;
	private MockHttpServletRequest request;

	/**
	 * The request a page submits: the signed-in user sends his to-do, with data of that secret level, to
	 * handlers. The request names another user, whom the action ignores.
	 */
	private void submit(String handlers, String dataLevel) throws Exception {
		user = newUser("Ann", "pw", null);
		String[] work = work(flow("F"), "T", user, "110", user, "Author");
		workId = work[0];
		request = new MockHttpServletRequest("POST", "/flow.wf");
		request.setSession(signIn(user, "pw", null));
		// UserID names another user, but allowedActionReachesTheEngine shows that the session's
		// user is the one who acts.
		request.addParameter("UserID", newUser("Other", "pw", null));
		request.addParameter("WorkID", workId);
		request.addParameter("TrackID", work[1]);
		request.addParameter("ActionName", "submit");
		request.addParameter("NodeName", "Approve");
		request.addParameter("ID_approve", handlers);
		request.addParameter("FORMID", "F1");
		// The data level is placed under the F1 prefix, matching the FORMID sent above.
		request.addParameter("F1_HORIZON_SECRETLEVEL", dataLevel);
	}

	/** A user with that secret level (none when null). */
	private String handler(Integer level) {
		String id = newUser("Bob", "pw", null);
		if (level != null) {
			// With no row here the user has no level, which the check treats as zero.
			Access.executeUpdate("INSERT INTO TP_USER_SECRETLEVEL (USERID, SECRETLEVEL) VALUES (?, ?)", Arrays.asList(id, level));
		}
		return id;
	}

	/** doAction as a page served under *.wf calls it. */
	private IWorkResult doAction() throws Exception {
		// A one-slot array carries the result out of the lambda, because a lambda may only capture
		// effectively final locals.
		IWorkResult[] result = new IWorkResult[1];
		new ContextFilter().doFilter(request, new MockHttpServletResponse(),
				(req, res) -> result[0] = WorkFlowFrameAction.doAction((HttpServletRequest) req));
		return result[0];
	}

	private void expectRefused() throws Exception {
		assertNull(doAction());
		// A refusal returns null, leaves a message in backMsg and writes one log row with the
		// action name.
		assertNotNull(request.getAttribute("backMsg"));
		assertEquals(Arrays.asList("submit"), Access.getSingleList("SELECT ACTIONNAME FROM TP_USER_SECRETLEVEL_LOG WHERE WORKID = ?",
				Arrays.asList(workId)));
	}

	@Test
	void allowedActionReachesTheEngine() throws Exception {
		String bob = handler(2);
		submit("U_" + bob, "2");
		IWorkResult result = doAction();
		// Equal levels pass: the new step's author is bob, and Ann's own right turns Done.
		assertEquals(bob, result.getAuthors());
		assertEquals(Arrays.asList(bob), Access.getSingleList("SELECT AUTH_ID FROM TW_HZ_INSTANCE_AUTH WHERE TRACKID = ? AND STATUS = 'Author'",
				Arrays.asList(result.getTrackId())));
		assertEquals(Arrays.asList("Done"), Access.getSingleList("SELECT STATUS FROM TW_HZ_INSTANCE_AUTH WHERE WORKID = ? AND AUTH_ID = ?",
				Arrays.asList(workId, user)));
	}

	@Test
	void checkOffLetsAnyLevelThrough() throws Exception {
		submit("U_" + handler(0), "5");
		// Turning the check off lets a level-0 handler take level-5 data; the property is cleared
		// in finally so that it does not reach other tests.
		System.setProperty("config.secretlevelsafe.secretlevelstart", "off");
		try {
			assertNotNull(doAction());
		} finally {
			System.clearProperty("config.secretlevelsafe.secretlevelstart");
		}
	}

	@ParameterizedTest
	@CsvSource({ "D_, TOR_HORIZON_USER_DEPT, DEPT_ID", "G_, TOR_HORIZON_USER_GROUP, WORKGROUP_ID",
			"R_, TOR_HORIZON_USER_ROLE, ROLE_ID", "P_, TOR_HORIZON_USER_POSITION, POSITION_ID" })
	void handlerBelowTheDataThroughAnOrganisationIsRefused(String prefix, String table, String column) throws Exception {
		String org = Access.getUUID();
		// The organisation has two members, at levels 3 and 1; with data level 2, the member below
		// it is enough to refuse the whole organisation.
		for (Integer level : new Integer[] { 3, 1 }) {
			Access.executeUpdate("INSERT INTO " + table + " (ID, USER_ID, " + column + ") VALUES (?, ?, ?)",
					Arrays.asList(Access.getUUID(), handler(level), org));
		}
		submit(prefix + org, "2");
		expectRefused();
	}

	@Test
	void handlerWithNoLevelCountsAsLevelZero() throws Exception {
		// Level 3 passes data level 1, so the refusal comes from the user with no level.
		submit("U_" + handler(3) + ";U_" + handler(null), "1");
		expectRefused();
	}

	@Test
	void readerOfPersonsOnlyBelowTheDataIsRefused() throws Exception {
		submit("U_" + handler(2), "2");
		// The handler passes, so the level-1 reader alone causes the refusal.
		request.addParameter("FlowReader", "U_" + handler(1) + ";####");
		expectRefused();
	}

	@Test
	void orgNamesOfIds() {
		String dept = Access.getUUID();
		Access.executeUpdate("INSERT INTO TO_HORIZON_DEPT (ID, DEPT_NAME) VALUES (?, 'Office')", Arrays.asList(dept));
		// The names come back in the order of the ids, joined by a semicolon.
		assertEquals("Bob;Office", WorkFlowFrameAction.getAllOrgNamesByOrgIds("U_" + handler(null) + ";D_" + dept));
	}
}
