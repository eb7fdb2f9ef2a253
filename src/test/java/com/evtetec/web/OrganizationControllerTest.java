/*
 * Tests the organisation tree, right-pane, search and service calls against a small organisation
 * built fresh before each test. Each test reads JSON node lists through the helpers, which key the
 * nodes by id. They check parent ids, icon kinds, open flags and which kinds of node a scope or
 * onlyuser value lets through. One test uses a tenant whose schema has an empty group table, to
 * show that departments still load without groups.
 */
package com.evtetec.web;

import static com.evtetec.TestData.byId;
import static com.evtetec.TestData.insert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.evtetec.TestData;
import com.evtetec.WebTestBase;
import com.evtetec.context.Context;
import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.service.IOrganization;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class OrganizationControllerTest extends WebTestBase {

	@Resource
	private IOrganization organization;

	/**
	 * tok is a fresh UUID that goes into every code and name, so a search on it finds only this
	 * test's organisation.
	 */
	private String tok, deptA, deptA1, deptB, position, group, userA, userB, userP, userG;

	/** Departments A (with A1 below it) and B, a position in A, a group, and a user in each. */
	@BeforeEach
	void makeOrganisation() {
		tok = Access.getUUID();
		String columns = "DEPT_CODE, DEPT_NAME, PARENT_ID, ORDER_NO";
		deptA = insert("TO_HORIZON_DEPT", columns, tok, "A" + tok, "root_node_id", 1);
		// A1's code extends A's code with "01" and A1's parent is A.
		deptA1 = insert("TO_HORIZON_DEPT", columns, tok + "01", "A1" + tok, deptA, 1);
		deptB = insert("TO_HORIZON_DEPT", columns, Access.getUUID(), "B" + tok, "root_node_id", 2);
		position = insert("TO_HORIZON_POSITION", "POSITION_CODE, POSITION_NAME, ORDER_NO", "P" + tok, "P" + tok, 1);
		// Attaches the position to department A, which makes it a child of A in the tree.
		insert("TOR_HORIZON_POSITION_OBJ", "POSITION_ID, OBJECT_ID", position, deptA);
		group = insert("TO_HORIZON_GROUP", "GROUP_CODE, GROUP_NAME, PARENT_ID", "G" + tok, "G" + tok, "root_node_id");
		userA = newUser("uA" + tok, "pw", deptA);
		userB = newUser("uB" + tok, "pw", deptB);
		// userP has no department and reaches the organisation only through the position, and
		// userG only through the group.
		userP = newUser("uP" + tok, "pw", null);
		insert("TOR_HORIZON_USER_POSITION", "USER_ID, POSITION_ID", userP, position);
		userG = newUser("uG" + tok, "pw", null);
		insert("TOR_HORIZON_USER_GROUP", "USER_ID, WORKGROUP_ID", userG, group);
	}

	/**
	 * The parameters come as name, value pairs: two entries per request parameter. An odd count
	 * makes params[i + 1] throw. The response body is returned whatever the status.
	 */
	private String json(MockHttpSession session, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = get(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/**
	 * Uses a new, empty session, so the request runs without a signed-in user or tenant.
	 */
	private Map<String, Map<String, Object>> nodes(String url, String... params) throws Exception {
		return byId(json(new MockHttpSession(), url, params));
	}

	/**
	 * The list follows the key order of the map that byId returns, and the tests compare it with
	 * an expected order.
	 */
	private List<String> ids(String url, String... params) throws Exception {
		return new ArrayList<String>(nodes(url, params).keySet());
	}

	@Test
	void orgTreeHoldsDepartmentsPositionsAndGroups() throws Exception {
		// An empty scope shows all three kinds. Positions hang under their department with icon
		// "P", and groups hang under the separate root "G_root_node_id".
		Map<String, Map<String, Object>> tree = nodes("/org/getOrg.wf", "scope", "", "defaultshow", "0");
		assertEquals("root_node_id", tree.get(deptA).get("pid"));
		assertEquals("false", tree.get(deptA).get("open"));
		assertEquals(deptA, tree.get(deptA1).get("pid"));
		assertEquals(deptA, tree.get(position).get("pid"));
		assertEquals("P", tree.get(position).get("iconSkin"));
		assertEquals("G_root_node_id", tree.get(group).get("pid"));
	}

	@Test
	void scopeFlagsSwitchKindsOff() throws Exception {
		// The scope is read as semicolon flags: "1;0;0" keeps only departments, and "0;1;0" keeps
		// only groups.
		Set<String> deptsOnly = nodes("/org/getOrg.wf", "scope", "1;0;0", "defaultshow", "1").keySet();
		assertTrue(deptsOnly.contains(deptA));
		assertFalse(deptsOnly.contains(position) || deptsOnly.contains(group));
		Set<String> groupsOnly = nodes("/org/getOrg.wf", "scope", "0;1;0", "defaultshow", "1").keySet();
		assertTrue(groupsOnly.contains(group));
		assertFalse(groupsOnly.contains(deptA));
	}

	@Test
	void departmentsShowInATenantWithNoGroups() throws Exception {
		// The tenant's search path finds TO_HORIZON_GROUP as the empty copy in org_no_groups and
		// the other tables in public. The tree therefore has departments and no groups.
		Access.executeUpdate("CREATE SCHEMA IF NOT EXISTS org_no_groups", null);
		Access.executeUpdate("CREATE TABLE IF NOT EXISTS org_no_groups.TO_HORIZON_GROUP (LIKE public.TO_HORIZON_GROUP)", null);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(Context.TENANT_CODE, TestData.tenant("nogroups", "currentSchema=org_no_groups,public"));
		Map<String, Map<String, Object>> tree = byId(json(session, "/org/getOrg.wf", "scope", "1;1;0", "defaultshow", "1"));
		assertEquals("D", tree.get(deptA).get("iconSkin"));
		assertFalse(tree.values().stream().anyMatch(node -> "G".equals(node.get("iconSkin"))));
	}

	@Test
	void rightListsSubNodesThenUsersOfANode() throws Exception {
		// A department's right pane lists sub-departments, then positions, then users. Each user
		// row names the department it was reached from in userFromId.
		Map<String, Map<String, Object>> dept = nodes("/org/getRight.wf", "type", "D", "id", deptA, "name", "A", "onlyuser", "");
		assertEquals(List.of(deptA1, position, userA), new ArrayList<String>(dept.keySet()));
		assertEquals(deptA, dept.get(userA).get("userFromId"));
		// onlyuser "1" keeps only the users, and "2" keeps only the organisation nodes.
		assertEquals(List.of(userA), ids("/org/getRight.wf", "type", "D", "id", deptA, "name", "A", "onlyuser", "1"));
		assertEquals(List.of(deptA1, position), ids("/org/getRight.wf", "type", "D", "id", deptA, "name", "A", "onlyuser", "2"));
		assertEquals(List.of(userG), ids("/org/getRight.wf", "type", "G", "id", group, "name", "G"));
		assertEquals(List.of(userP), ids("/org/getRight.wf", "type", "P", "id", position, "name", "P"));
	}

	@Test
	void searchFindsOrganisationsAndUsersAlsoByPosition() throws Exception {
		Set<String> orgs = Set.of(deptA, deptA1, deptB, position, group);
		Set<String> users = Set.of(userA, userB, userP, userG);
		// Every name contains tok, so the search text matches all the nodes. positionIds is what
		// brings in userP, who has no department.
		String[] search = { "searchText", tok, "positionIds", position, "scope", "" };
		assertEquals(union(orgs, users), nodes("/org/getSearchOrg.wf", with(search, "")).keySet());
		assertEquals(users, nodes("/org/getSearchOrg.wf", with(search, "1")).keySet());
		assertEquals(orgs, nodes("/org/getSearchOrg.wf", with(search, "2")).keySet());
		// Scope "0;0" switches every kind off, so the result is empty.
		assertTrue(nodes("/org/getSearchOrg.wf", "searchText", tok, "scope", "0;0").isEmpty());
	}

	/**
	 * Returns a copy of the pairs with an onlyuser pair appended. The array passed in is left
	 * unchanged.
	 */
	private static String[] with(String[] params, String onlyUser) {
		List<String> list = new ArrayList<String>(List.of(params));
		list.add("onlyuser");
		list.add(onlyUser);
		return list.toArray(new String[0]);
	}

	/**
	 * Copies a before adding b, so neither set passed in is changed.
	 */
	private static Set<String> union(Set<String> a, Set<String> b) {
		Set<String> all = new HashSet<String>(a);
		all.addAll(b);
		return all;
	}

	@Test
	void organisationCallsGiveTheSubtreeOfAChosenNode() {
		String tenant = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		// With the id suffixed by ";0" and the second argument "1", the call gives A and its child
		// A1 but not B.
		assertEquals(Set.of(deptA, deptA1), byId(organization.getDepts(deptA + ";0", "1", tenant)).keySet());
		// With "2" as the second argument, the chosen group comes back marked open "true".
		assertEquals("true", byId(organization.getGroups(group, "2", tenant)).get(group).get("open"));
	}
}
