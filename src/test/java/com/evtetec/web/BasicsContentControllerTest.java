/*
 * Checks that the basics page puts the signed-in user, the user's department, the default tenant
 * and three right flags into the operator view's model. Rights come from TS_HORIZON_RES_RIGHT rows
 * of type TENANT, held here through a role or a department. A right granted in another tenant
 * leaves its flag off.
 */
package com.evtetec.web;

import static com.evtetec.TestData.insert;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.evtetec.WebTestBase;
import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;

import org.junit.jupiter.api.Test;

class BasicsContentControllerTest extends WebTestBase {

	/**
	 * Column order for every right row: the resource type, the tenant as resource id, the
	 * operation, and the role, user or department that holds it.
	 */
	private static final String RIGHT = "RES_TYPE, RES_ID, OPER_TYPE, OBJECT_ID";

	@Test
	void basicsShowTheUserAndTheTenantRightsHeHoldsOrSignedInFor() throws Exception {
		String tenant = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		String dept = insert("TO_HORIZON_DEPT", "DEPT_CODE, DEPT_NAME", Access.getUUID(), "dept");
		String userId = newUser("basics", "pw", dept);
		String role = insert("TO_HORIZON_ROLE", "ROLE_CODE, ROLE_NAME", "r", "r");
		insert("TOR_HORIZON_USER_ROLE", "USER_ID, ROLE_ID", userId, role);
		// DESIGNER is granted through the user's role in the default tenant, so designer is true.
		insert("TS_HORIZON_RES_RIGHT", RIGHT, "TENANT", tenant, "DESIGNER", role);
		// APP is granted to the user directly, but for another tenant, so app stays false.
		insert("TS_HORIZON_RES_RIGHT", RIGHT, "TENANT", "other", "APP", userId);
		// The third sign-in argument "manager" is enough for manager to be true here, since no
		// MANAGE row exists yet.
		mvc.perform(get("/horizon/basics/getBasics.wf").session(signIn(userId, "pw", "manager")))
				.andExpect(view().name("resource/skins/bootstrap/operator"))
				.andExpect(model().attribute("userId", userId)).andExpect(model().attribute("deptId", dept))
				.andExpect(model().attribute("dbIdentifier", tenant)).andExpect(model().attribute("app", false))
				.andExpect(model().attribute("designer", true)).andExpect(model().attribute("manager", true));
		// Once the department holds MANAGE in this tenant, a sign-in with "user" must still give
		// manager true, and app is expected to be true as well.
		insert("TS_HORIZON_RES_RIGHT", RIGHT, "TENANT", tenant, "MANAGE", dept);
		mvc.perform(get("/horizon/basics/getBasics.wf").session(signIn(userId, "pw", "user")))
				.andExpect(model().attribute("app", true)).andExpect(model().attribute("manager", true));
	}
}
