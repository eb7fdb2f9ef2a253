/*
 * Tests the menu controller end to end: getNavMenu for one menu category, built from rows each
 * test inserts, and getTemplatePath for views and forms. A menu shows when it is granted to the
 * user's department, role or position or created by the user, nested by PARENT_ID, and the answer
 * is reduced to a name outline so a whole tree compares as one string.
 */
package com.evtetec.navmenu.web;

import static com.evtetec.TestData.insert;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.evtetec.TestData;
import com.evtetec.WebTestBase;
import com.evtetec.context.Context;
import com.evtetec.db.Access;
import com.evtetec.resource.menu.custom.CustomMenuTreeInterface;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class MenuControllerTest extends WebTestBase {

	/** The class an XML menu's link names: one child named after the requested category. */
	public static class CategoryChild implements CustomMenuTreeInterface {
		/**
		 * Despite the method name it returns a JSON array with one object named after the
		 * menuCategory parameter, which the XML test expects as the menu's only child.
		 */
		@Override
		public String genCustomMenuTreeXml(HttpServletRequest request) {
			return "[{\"name\":\"" + request.getParameter("menuCategory") + "\"}]";
		}
	}

	/**
	 * A new UUID for each test instance; every menu() row shares it, so getNavMenu for this
	 * category sees only this test's menus.
	 */
	private final String category = Access.getUUID();

	private String menu(String name, String parentId, String link, String urltype, int order, String creator) {
		return insert("TS_HORIZON_MENU", "NAME, PARENT_ID, MENU_CATEGORY, LINK, URLTYPE, ORDER_NO, CREATOR", name, parentId,
				category, link, urltype, order, creator);
	}

	private static void grant(String menuId, String objectId) {
		insert("TS_HORIZON_RES_RIGHT", "RES_TYPE, RES_ID, OPER_TYPE, OBJECT_ID", "MODULEMENU", menuId, "VISIT", objectId);
	}

	private String answer(MockHttpSession session, String url, String name, String value, String... more) throws Exception {
		MockHttpServletRequestBuilder request = get("/ctx" + url).contextPath("/ctx").session(session).param(name, value);
		for (int i = 0; i < more.length; i += 2) {
			request.param(more[i], more[i + 1]);
		}
		return mvc.perform(request).andReturn().getResponse().getContentAsString();
	}

	/** Names of the menus, each with its children in brackets: "A[B[C,D]],E". */
	private static String outline(List<Map<String, Object>> menus) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> menu : menus) {
			List<Map<String, Object>> children = (List<Map<String, Object>>) menu.get("children");
			names.add(menu.get("name") + (children == null ? "" : "[" + outline(children) + "]"));
		}
		return String.join(",", names);
	}

	private String navMenu(MockHttpSession session) throws Exception {
		String json = answer(session, "/menu/getNavMenu.wf", "menuCategory", category);
		return outline(new Gson().fromJson(json, List.class));
	}

	@Test
	void navMenuHoldsJustTheGrantedAndCreatedMenusNestedInBothRunModes() throws Exception {
		// Of the menus below, T1 is granted to the role, C11 to the default department, G111 to
		// the position, and G112 is created by the user; T2 and C12 have no grant, off is inactive
		// and has no category, and other is in a different category, so none of those four may
		// show.
		String dept = insert("TO_HORIZON_DEPT", "DEPT_CODE, DEPT_NAME", Access.getUUID(), "menu dept");
		String user = newUser("menus", "pw", dept);
		String role = insert("TO_HORIZON_ROLE", "ROLE_CODE, ROLE_NAME", "r", "r");
		insert("TOR_HORIZON_USER_ROLE", "USER_ID, ROLE_ID", user, role);
		String position = insert("TO_HORIZON_POSITION", "POSITION_CODE, POSITION_NAME", "p", "p");
		insert("TOR_HORIZON_USER_POSITION", "USER_ID, POSITION_ID", user, position);
		String top = menu("T1", null, "|apppath|/t1.wf", "URL", 1, null);
		grant(top, role);
		menu("T2", null, "", "URL", 2, null);
		String child = menu("C11", top, "", "URL", 1, null);
		grant(child, dept);
		menu("C12", top, "", "URL", 2, null);
		grant(menu("G111", child, "", "URL", 1, null), position);
		menu("G112", child, "", "URL", 2, user);
		String inactive = insert("TS_HORIZON_MENU", "NAME, PARENT_ID, ACTIVE", "off", top, "0");
		grant(inactive, user);
		grant(insert("TS_HORIZON_MENU", "NAME, MENU_CATEGORY", "other", Access.getUUID()), user);

		MockHttpSession session = signIn(user, "pw", null);
		assertEquals("T1[C11[G111,G112]]", navMenu(session));
		// The |apppath| prefix of T1's link comes back as the request's context path /ctx.
		assertTrue(answer(session, "/menu/getNavMenu.wf", "menuCategory", category).contains("\"link\":\"/ctx/t1.wf\""));
		String runMode = System.getProperty("run.mode");
		System.setProperty("run.mode", "product");
		try {
			// In product mode the tenant code set in the session names a new database identifier
			// pointing at the default database, so the same rows must give the same tree.
			session.setAttribute(Context.TENANT_CODE, TestData.tenant("menus" + Access.getUUID(), null));
			assertEquals("T1[C11[G111,G112]]", navMenu(session));
		} finally {
			if (runMode == null) {
				System.clearProperty("run.mode");
			} else {
				System.setProperty("run.mode", runMode);
			}
		}
	}

	@Test
	void createdXmlMenuTakesItsChildrenFromTheClassItsLinkNames() throws Exception {
		String user = newUser("xml", "pw", null);
		menu("X", null, CategoryChild.class.getName(), "XML", 1, user);
		assertEquals("X[" + category + "]", navMenu(signIn(user, "pw", null)));
		menu("Y", null, "no.such.Menu", "XML", 2, user);
		menu("Z", null, "", "URL", 3, user);
		// Y names no loadable class yet still shows, without children, beside the URL menu Z.
		assertEquals("X[" + category + "],Y,Z", navMenu(signIn(user, "pw", null)));
	}

	@Test
	void templatePathOfAViewAndOfAFormWithOrWithoutOpenPath() throws Exception {
		MockHttpSession session = new MockHttpSession();
		String template = insert("TF_HORIZON_TEMPLATE", "TEMPLATE_PATH", "|apppath|/view.jsp?skin=1");
		String view = insert("TF_HORIZON_VIEW", "FILENAME", template);
		String form = insert("TF_HORIZON_FORM", "OPENPATH", template);
		String graphics = insert("TF_HORIZON_FORM_GRAPHICS", "OPENPATH", "");
		// The template path already holds a query, so the id is joined with &; urlType is matched
		// without regard to case, as FORM and form both work.
		assertEquals("/ctx/view.jsp?skin=1&viewid=" + view, answer(session, "/menu/getTemplatePath.wf", "urlType", "view", "id", view));
		assertEquals("/ctx/view.jsp?skin=1&formid=" + form, answer(session, "/menu/getTemplatePath.wf", "urlType", "FORM", "id", form));
		assertTrue(answer(session, "/menu/getTemplatePath.wf", "urlType", "form", "id", graphics).endsWith("?formid=" + graphics));
		// A form id looked up as a view, or an unknown urlType, gives an empty answer.
		assertEquals("", answer(session, "/menu/getTemplatePath.wf", "urlType", "view", "id", form));
		assertEquals("", answer(session, "/menu/getTemplatePath.wf", "urlType", "menu", "id", view));
	}
}
