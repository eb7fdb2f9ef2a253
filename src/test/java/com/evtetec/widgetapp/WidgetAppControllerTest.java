/*
 * Tests the widget application endpoints: groups, widgets, layouts with their areas,
 * customisations and the checks used before saving or deleting. Small static helpers insert rows
 * straight into the tables, and each returns the new id so that tests can tie rows together. Tests
 * call the endpoints through answer and read the JSON with Gson. Customisations are keyed by scope
 * and by an object id carrying a "U_" or "D_" prefix, or by a role id. The signed-in user receives
 * the first match in the order user, role, department, public. Two tests go through the form save
 * endpoint to show that a widget's customisations are pruned when its audience changes, also in
 * another tenant's schema.
 */
package com.evtetec.widgetapp;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.evtetec.WebTestBase;
import com.evtetec.TestData;
import com.evtetec.context.Context;
import com.evtetec.db.Access;
import com.evtetec.widgetapp.dao.impl.CustomDaoImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class WidgetAppControllerTest extends WebTestBase {

	private static final String BASE = "/horizon/widgetapp/";

	/**
	 * Returns the response body as text without checking the status, so failures show up as wrong
	 * content.
	 */
	private String answer(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	private String answer(String url, String... params) throws Exception {
		return answer(with(post(BASE + url), params));
	}

	/**
	 * Adds name, value pairs as request parameters. An odd number of entries makes params[i + 1]
	 * throw.
	 */
	private static MockHttpServletRequestBuilder with(MockHttpServletRequestBuilder request, String... params) {
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return request;
	}

	private static JsonElement json(String text) {
		return JsonParser.parseString(text);
	}

	/**
	 * Fails the test at once if an insert, update or delete reports failure.
	 */
	private static void sql(String sql, Object... params) {
		assertTrue(Access.executeUpdate(sql, Arrays.asList(params)));
	}

	/**
	 * The table and column names are joined into the SQL text, and only the value is bound.
	 */
	private static int count(String table, String column, String value) {
		return Access.getRsCount("SELECT 1 FROM " + table + " WHERE " + column + " = ?", Arrays.asList(value));
	}

	/** A new widget group under SSFZ. */
	private static String group() {
		// The dictionary row's code equals its id, and its parent code SSFZ marks it as a widget
		// group.
		String id = Access.getUUID();
		sql("INSERT INTO TS_HORIZON_DICT (ID, CODE, NAME, PARENT_ID) VALUES (?, ?, ?, 'SSFZ')", id, id, "group " + id);
		return id;
	}

	/** A widget whose code is its id. */
	private static String widget(String groupId, String auth, String userId, String deptId, String roleId) {
		// The URL holds the |apppath| placeholder, which the endpoints replace with the
		// application's base address.
		String id = Access.getUUID();
		sql("INSERT INTO TO_HORIZON_WIDGET (ID, CODE, NAME, URL, GROUP_ID, AUTH, USER_ID, DEPT_ID, ROLE_ID)"
				+ " VALUES (?, ?, 'w', '/|apppath|/a.do', ?, ?, ?, ?, ?)", id, id, groupId, auth, userId, deptId, roleId);
		return id;
	}

	/** A layout of two areas: its id, then the areas' ids. */
	private static String[] layout() {
		// The areas are inserted in reverse: ids[2] with SEQUENCE 2 and ids[1] with SEQUENCE 1.
		// Reading them in sequence order must give ids[1] first.
		String[] ids = {Access.getUUID(), Access.getUUID(), Access.getUUID()};
		sql("INSERT INTO TO_HORIZON_LAYOUT (ID, NAME, LAYEROUT_COUNT) VALUES (?, 'two', 2)", ids[0]);
		sql("INSERT INTO TO_HORIZON_LAYOUT_AREA (ID, SEQUENCE, XS, LAYEROUT_ID) VALUES (?, 2, '6', ?), (?, 1, '12', ?)",
				ids[2], ids[0], ids[1], ids[0]);
		return ids;
	}

	private static String custom(String scope, String objectId, String layoutId, String... widgetIds) {
		String id = Access.getUUID();
		// Every linked widget gets SEQUENCE '1', since order is not under test here.
		sql("INSERT INTO TO_HORIZON_CUSTOM (ID, LAYOUT_ID, SCOPE, OBJECT_ID) VALUES (?, ?, ?, ?)", id, layoutId, scope, objectId);
		for (String widgetId : widgetIds) {
			sql("INSERT INTO TO_HORIZON_CUSTOM_WIDGET (ID, WIDGET_ID, CUSTOM_ID, SEQUENCE) VALUES (?, ?, ?, '1')",
					Access.getUUID(), widgetId, id);
		}
		return id;
	}

	private static String dept() {
		String id = Access.getUUID();
		sql("INSERT INTO TO_HORIZON_DEPT (ID, DEPT_NAME) VALUES (?, ?)", id, "dept " + id);
		return id;
	}

	/** A new role of that class, held by the users given. */
	private static String role(String roleClass, String... userIds) {
		String id = Access.getUUID();
		// ROLE_CLASS separates application roles ("app_role") from others, which getRoles filters
		// on.
		sql("INSERT INTO TO_HORIZON_ROLE (ID, ROLE_CODE, ROLE_NAME, ROLE_CLASS) VALUES (?, ?, 'r', ?)", id, id, roleClass);
		for (String userId : userIds) {
			sql("INSERT INTO TOR_HORIZON_USER_ROLE (ID, USER_ID, ROLE_ID) VALUES (?, ?, ?)", Access.getUUID(), userId, id);
		}
		return id;
	}

	@Test
	void groupsHoldingWidgetsAndOneGroup() throws Exception {
		String full = group();
		String empty = group();
		widget(full, "public", null, null, null);
		// The group list includes only groups that hold at least one widget.
		String groups = answer("getWidgetGroups.wf");
		assertThat(groups, containsString(full));
		assertThat(groups, not(containsString(empty)));
		assertEquals("group " + full, json(answer("getDictById.wf", "groupId", full)).getAsJsonObject().get("name").getAsString());
	}

	@Test
	void widgetsOfGroupHaveTheAppPathReplaced() throws Exception {
		String group = group();
		String id = widget(group, "public", null, null, null);
		sql("UPDATE TO_HORIZON_WIDGET SET ICON = '|apppath|/i.png', ICON_TYPE = 'image' WHERE ID = ?", id);
		String other = widget(group, "public", null, null, null);
		sql("UPDATE TO_HORIZON_WIDGET SET ICON = '|apppath|/i.png', ICON_TYPE = 'font' WHERE ID = ?", other);
		JsonArray widgets = json(answer("getWidgetsByGroupId.wf", "groupId", group)).getAsJsonArray();
		assertEquals(2, widgets.size());
		for (JsonElement widget : widgets) {
			JsonObject w = widget.getAsJsonObject();
			assertEquals("http://localhost:80/a.do", w.get("url").getAsString());
			assertEquals(id.equals(w.get("id").getAsString()) ? "http://localhost:80/i.png" : "|apppath|/i.png",
					w.get("icon").getAsString());
		}
	}

	@Test
	void codeIsFreeUnlessAnotherWidgetHasIt() throws Exception {
		String id = widget(group(), "public", null, null, null);
		assertEquals("false", answer("getWethersByCode.wf", "code", id, "dataId", Access.getUUID()));
		assertEquals("true", answer("getWethersByCode.wf", "code", id, "dataId", id));
		assertEquals("true", answer("getWethersByCode.wf", "code", Access.getUUID(), "dataId", ""));
	}

	@Test
	void widgetIsReadAndDeleted() throws Exception {
		String id = widget(group(), "public", null, null, null);
		assertEquals(id, json(answer("getWidgetById.wf", "id", id)).getAsJsonObject().get("code").getAsString());
		assertEquals("true", answer("delWidgetById.wf", "dataId", id));
		assertEquals(0, count("TO_HORIZON_WIDGET", "ID", id));
	}

	@Test
	void layoutsAreReadWithTheirAreas() throws Exception {
		String[] layout = layout();
		JsonObject one = json(answer("getLayoutById.wf", "id", layout[0])).getAsJsonObject();
		JsonArray areas = one.getAsJsonArray("layoutAreas");
		assertEquals(layout[1], areas.get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(layout[2], areas.get(1).getAsJsonObject().get("id").getAsString());
		assertEquals(layout[0], areas.get(0).getAsJsonObject().get("layeroutId").getAsString());
		boolean found = false;
		for (JsonElement each : json(answer("getAllLayout.wf")).getAsJsonArray()) {
			if (layout[0].equals(each.getAsJsonObject().get("id").getAsString())) {
				assertEquals(areas, each.getAsJsonObject().getAsJsonArray("layoutAreas"));
				found = true;
			}
		}
		assertTrue(found);
	}

	@Test
	void layoutIsAddedThenUpdatedWithItsAreas() throws Exception {
		JsonObject added = json(answer("saveLayout.wf", "name", "n", "layeroutCount", "2", "description", "d",
				"xs-1", "12", "sm-1", "6", "md-1", "4", "lg-1", "3", "xs-2", "12")).getAsJsonObject();
		String id = added.get("id").getAsString();
		assertEquals(2, added.getAsJsonArray("layoutAreas").size());
		assertEquals("4", added.getAsJsonArray("layoutAreas").get(0).getAsJsonObject().get("md").getAsString());
		JsonObject updated = json(answer("saveLayout.wf", "id", id, "name", "m", "layeroutCount", "1", "md-1", "5"))
				.getAsJsonObject();
		assertEquals(1, updated.getAsJsonArray("layoutAreas").size());
		assertEquals(1, count("TO_HORIZON_LAYOUT_AREA", "LAYEROUT_ID", id));
		assertEquals("m", Access.getSingleList("SELECT NAME FROM TO_HORIZON_LAYOUT WHERE ID = ?", Arrays.asList(id)).get(0));
	}

	@Test
	void layoutIsDeletedWithItsAreas() throws Exception {
		String[] layout = layout();
		assertEquals("true", answer("delLayoutById.wf", "dataId", layout[0]));
		assertEquals(0, count("TO_HORIZON_LAYOUT", "ID", layout[0]) + count("TO_HORIZON_LAYOUT_AREA", "LAYEROUT_ID", layout[0]));
	}

	@Test
	void widgetsVisibleToPublicAndToThatRole() throws Exception {
		String role = Access.getUUID();
		String shared = widget(group(), "public", null, null, null);
		String ofRole = widget(group(), "role", null, null, "x;" + role);
		String ofOther = widget(group(), "role", null, null, Access.getUUID());
		String ofLongerId = widget(group(), "role", null, null, role + "2");
		String widgets = answer("getWidgetsByParam.wf", "auth", "role", "objectId", role);
		assertThat(widgets, containsString(shared));
		assertThat(widgets, containsString(ofRole));
		assertThat(widgets, not(containsString(ofOther)));
		assertThat(widgets, not(containsString(ofLongerId)));
	}

	@Test
	void userScopeSaveMakesOneCustomisationPerUser() throws Exception {
		String[] layout = layout();
		String widget = widget(group(), "public", null, null, null);
		String a = Access.getUUID();
		String b = Access.getUUID();
		JsonObject saved = json(answer("saveCustom.wf", "layoutId", layout[0], "scope", "user", "description", "d",
				"INPUT_USER", "U_" + a + ";U_" + b, "areaCount", "1", "area_id_0", layout[1],
				layout[1] + "_WIDGET", widget + ";", layout[1] + "_" + widget + "_ORDER", "1")).getAsJsonObject();
		assertTrue(saved.get("result").getAsBoolean());
		assertEquals(widget, saved.getAsJsonObject("custom").getAsJsonArray("customWidgets").get(0).getAsJsonObject()
				.getAsJsonObject("widget").get("id").getAsString());
		assertEquals(1, count("TO_HORIZON_CUSTOM", "OBJECT_ID", "U_" + a));
		assertEquals(1, count("TO_HORIZON_CUSTOM", "OBJECT_ID", "U_" + b));
		assertEquals(2, count("TO_HORIZON_CUSTOM_WIDGET", "WIDGET_ID", widget));
	}

	@Test
	void customisationIsReadWithNamesAndWidgets() throws Exception {
		String[] layout = layout();
		String widget = widget(group(), "public", null, null, null);
		String user = newUser("Ann", "pw", null);
		String id = custom("user", "U_" + user, layout[0], widget);
		JsonObject read = json(answer("getCustomByObjectId.wf", "scope", "user", "objectId", "U_" + user)).getAsJsonObject();
		assertEquals(id, read.get("id").getAsString());
		assertEquals("U_" + user + "-Ann", read.get("objectId").getAsString());
		assertEquals(widget, read.getAsJsonArray("customWidgets").get(0).getAsJsonObject().getAsJsonObject("widget")
				.get("id").getAsString());
		String dept = dept();
		custom("dept", "D_" + dept, layout[0]);
		assertEquals("D_" + dept + "-dept " + dept, json(answer("getCustomByObjectId.wf", "scope", "dept", "objectId", dept))
				.getAsJsonObject().get("objectId").getAsString());
	}

	@Test
	void publicCustomisationIsFound() throws Exception {
		// While a public customisation exists the check answers "false". The row is deleted in
		// finally so that it cannot change what other tests see.
		String id = custom("public", null, layout()[0]);
		try {
			assertEquals("false", answer("whetherByPublic.wf"));
		} finally {
			sql("DELETE FROM TO_HORIZON_CUSTOM WHERE ID = ?", id);
		}
	}

	@Test
	void objectsLayoutsAndWidgetsInUseAreFound() throws Exception {
		String[] layout = layout();
		String widget = widget(group(), "public", null, null, null);
		String dept = Access.getUUID();
		String id = custom("dept", "D_" + dept, layout[0], widget);
		// "false" when any of the semicolon-separated objects already has a customisation. "true"
		// when the only match is the customisation named by customId. The layout and widget checks
		// answer "false" for this layout and widget, which the customisation uses, and "true" for
		// ones that no customisation uses.
		assertEquals("false", answer("whetherByObjectId.wf", "objectId", "D_x;D_" + dept, "customId", ""));
		assertEquals("true", answer("whetherByObjectId.wf", "objectId", "D_" + dept, "customId", id));
		assertEquals("false", answer("whetherLayoutByLayoutId.wf", "layoutId", layout[0]));
		assertEquals("true", answer("whetherLayoutByLayoutId.wf", "layoutId", layout()[0]));
		assertEquals("false", answer("whetherWidgetByWidgetId.wf", "widgetId", widget));
		assertEquals("true", answer("whetherWidgetByWidgetId.wf", "widgetId", Access.getUUID()));
	}

	@Test
	void customisationIsDeletedWithItsWidgets() throws Exception {
		String id = custom("role", Access.getUUID(), layout()[0], widget(group(), "public", null, null, null));
		// Given an empty id array, the delete reports true and removes nothing: the link below is
		// still there.
		assertTrue(new CustomDaoImpl().delCustomWidgetByWidgetId(new String[0], null));
		assertEquals(1, count("TO_HORIZON_CUSTOM_WIDGET", "CUSTOM_ID", id));
		assertEquals("true", answer("delCustomById.wf", "customId", id));
		assertEquals(0, count("TO_HORIZON_CUSTOM", "ID", id) + count("TO_HORIZON_CUSTOM_WIDGET", "CUSTOM_ID", id));
	}

	/**
	 * Returns the id of the first element of the answer, which is the customisation chosen for the
	 * signed-in user.
	 */
	private String customOfLoginUser(MockHttpSession session) throws Exception {
		JsonArray answer = json(answer(post(BASE + "customWidgetByLoginUser.wf").session(session))).getAsJsonArray();
		return answer.get(0).getAsJsonObject().get("id").getAsString();
	}

	@Test
	void loginUserGetsUserThenRoleThenDeptThenPublicCustomisation() throws Exception {
		String[] layout = layout();
		String widget = widget(group(), "public", null, null, null);
		String dept = dept();
		String user = newUser("u", "pw", dept);
		String role = role("app_role", user);
		String noRole = newUser("v", "pw", dept);
		String nothing = newUser("n", "pw", null);
		String ofPublic = custom("public", null, layout[0]);
		try {
			assertEquals("public", json(answer(post(BASE + "customWidgetByLoginUser.wf").session(signIn(nothing, "pw", null))))
					.getAsJsonArray().get(0).getAsJsonObject().get("scope").getAsString());
			String ofDept = custom("dept", "D_x;D_" + dept, layout[0]);
			assertEquals(ofDept, customOfLoginUser(signIn(noRole, "pw", null)));
			String ofRole = custom("role", role, layout[0]);
			assertEquals(ofRole, customOfLoginUser(signIn(user, "pw", null)));
			String ofUser = custom("user", "U_" + user, layout[0], widget);
			JsonArray answer = json(answer(post(BASE + "customWidgetByLoginUser.wf").session(signIn(user, "pw", null))))
					.getAsJsonArray();
			JsonObject custom = answer.get(0).getAsJsonObject();
			assertEquals(ofUser, custom.get("id").getAsString());
			assertEquals("http://localhost:80/a.do", custom.getAsJsonArray("customWidgets").get(0).getAsJsonObject()
					.getAsJsonObject("widget").get("url").getAsString());
			assertEquals(2, answer.get(1).getAsJsonObject().getAsJsonArray("layoutAreas").size());
		} finally {
			sql("DELETE FROM TO_HORIZON_CUSTOM WHERE ID = ?", ofPublic);
		}
	}

	@Test
	void personalCustomisationIsSavedReplacedAndDeletedWhenEmpty() throws Exception {
		String[] layout = layout();
		String widget = widget(group(), "public", null, null, null);
		String user = newUser("p", "pw", null);
		MockHttpSession session = signIn(user, "pw", null);
		// Indexes 7, 9 and 11 hold the widget list, the scope and the id. The test rewrites them
		// between saves.
		String[] params = {"layoutId", layout[0], "areaCount", "1", "area_id_0", layout[1], layout[1] + "_WIDGET", widget,
				"scope", "", "id", "", "objectId", "U_" + user};
		// An empty scope and id make the first save create the user's customisation, keyed by
		// objectId.
		JsonObject custom = json(answer(with(post(BASE + "savaPersonCustom.wf").session(session), params)))
				.getAsJsonObject().getAsJsonObject("custom");
		assertEquals("U_" + user, custom.get("objectId").getAsString());
		// Saving with the returned id and scope "user" replaces the widget links instead of adding
		// a second customisation.
		params[9] = "user";
		params[11] = custom.get("id").getAsString();
		String other = widget(group(), "public", null, null, null);
		params[7] = other;
		assertThat(answer(with(post(BASE + "savaPersonCustom.wf").session(session), params)), containsString("\"result\": true"));
		assertEquals(0, count("TO_HORIZON_CUSTOM_WIDGET", "WIDGET_ID", widget));
		assertEquals(1, count("TO_HORIZON_CUSTOM_WIDGET", "WIDGET_ID", other));
		assertEquals(1, count("TO_HORIZON_CUSTOM", "OBJECT_ID", "U_" + user));
		// An empty widget list deletes the whole customisation, and the answer is {"delresult":
		// true}.
		params[7] = "";
		assertEquals("{\"delresult\": true}", answer(with(post(BASE + "savaPersonCustom.wf").session(session), params)));
		assertEquals(0, count("TO_HORIZON_CUSTOM", "ID", params[11]));
	}

	@Test
	void applicationRolesAreListed() throws Exception {
		String app = role("app_role");
		String other = role("system_role");
		String roles = answer("getRoles.wf");
		assertThat(roles, containsString(app));
		assertThat(roles, not(containsString(other)));
	}

	@Test
	void formSaveDeletesCustomisedWidgetsNoLongerHeld() throws Exception {
		String layout = layout()[0];
		String dept = dept();
		String user = newUser("f", "pw", dept);
		String role = role("app_role", user);
		String noDept = newUser("g", "pw", null);
		String widget = widget(group(), "user", "U_" + user, null, null);
		String ofRole = custom("role", role, layout, widget);
		String ofDept = custom("dept", "D_" + dept, layout, widget);
		String ofOther = custom("user", "U_" + Access.getUUID(), layout, widget);
		assertEquals(Set.of(ofRole, ofDept, ofOther), new CustomDaoImpl().getCustomByWidgetId(widget, null).stream()
				.map(row -> row.get("cid")).collect(Collectors.toSet()));
		assertEquals("true", answer(with(post("/horizon/form/save.wf"), "FORMID", "f", "f_ID", widget, "f_AUTH", "user",
				"f_USER_ID", "U_" + noDept + ";U_" + user, "f_DEPT_ID", "", "f_ROLE_ID", "")));
		assertEquals(1, count("TO_HORIZON_CUSTOM_WIDGET", "CUSTOM_ID", ofRole));
		assertEquals(1, count("TO_HORIZON_CUSTOM_WIDGET", "CUSTOM_ID", ofDept));
		assertEquals(0, count("TO_HORIZON_CUSTOM_WIDGET", "CUSTOM_ID", ofOther));
	}

	@Test
	void formSaveReadsTheCustomisationsOfTheSignedInTenant() throws Exception {
		// The tenant's search path looks in widget_tenant first, so only the customisation tables
		// are copied there. The widget and its group stay in public.
		String tenant = TestData.tenant("widgets", "currentSchema=widget_tenant,public");
		Access.executeUpdate("CREATE SCHEMA IF NOT EXISTS widget_tenant", null);
		for (String table : new String[] { "TO_HORIZON_CUSTOM", "TO_HORIZON_CUSTOM_WIDGET" }) {
			Access.executeUpdate("CREATE TABLE IF NOT EXISTS widget_tenant." + table + " (LIKE public." + table + ")", null);
		}
		String widget = widget(group(), "user", "U_" + Access.getUUID(), null, null);
		String custom = Access.getUUID();
		// These rows exist only in the tenant's schema. The form save finds them only because the
		// session names that tenant, and the final count reads the same schema.
		Access.executeUpdate("INSERT INTO TO_HORIZON_CUSTOM (ID, SCOPE, OBJECT_ID) VALUES (?, 'user', ?)",
				Arrays.asList(custom, "U_" + Access.getUUID()), tenant);
		Access.executeUpdate("INSERT INTO TO_HORIZON_CUSTOM_WIDGET (ID, WIDGET_ID, CUSTOM_ID) VALUES (?, ?, ?)",
				Arrays.asList(Access.getUUID(), widget, custom), tenant);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(Context.TENANT_CODE, tenant);
		assertEquals("true", answer(with(post("/horizon/form/save.wf").session(session), "FORMID", "f", "f_ID", widget,
				"f_AUTH", "user", "f_USER_ID", "U_" + Access.getUUID(), "f_DEPT_ID", "", "f_ROLE_ID", "")));
		assertEquals(0, Access.getRsCount("SELECT 1 FROM TO_HORIZON_CUSTOM_WIDGET WHERE CUSTOM_ID = ?", Arrays.asList(custom), tenant));
	}
}
