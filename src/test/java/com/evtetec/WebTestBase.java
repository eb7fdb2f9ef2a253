package com.evtetec;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.evtetec.config.WebConfig;
import com.evtetec.context.ContextFilter;
import com.evtetec.db.Access;
import com.evtetec.util.encrypt.DESEDE;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * MockMvc on the web app's Spring configuration and filters, against the real database. Each test
 * makes its own rows, with new ids, and signs in through the sign-in stand-in.
 */
@SpringJUnitWebConfig(WebConfig.class)
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	@BeforeEach
	void buildMockMvc() {
		// Rebuilt before each test; the encoding filter comes before ContextFilter so *.wf
		// parameters are read as UTF-8.
		mvc = MockMvcBuilders.webAppContextSetup(wac)
				.addFilter(new CharacterEncodingFilter("UTF-8"), "*.wf")
				.addFilter(new ContextFilter(), "*.wf").build();
	}

	/** A new active user whose login name is its id; deptId, when given, is its default department. */
	protected String newUser(String name, String password, String deptId) {
		String id = Access.getUUID();
		// The login name is the new id, so it is unique on every call; the password is stored as
		// DESEDE.encryptIt gives it.
		Access.executeUpdate("INSERT INTO TO_HORIZON_USER (ID, NAME, LOGIN_NAME, PASSWORD, ACTIVE) VALUES (?, ?, ?, ?, 1)",
				Arrays.asList(id, name, id, DESEDE.encryptIt(password)));
		if (deptId != null) {
			// ISDEFAULT 1 makes this department the user's default.
			Access.executeUpdate("INSERT INTO TOR_HORIZON_USER_DEPT (ID, USER_ID, DEPT_ID, ISDEFAULT) VALUES (?, ?, ?, 1)",
					Arrays.asList(Access.getUUID(), id, deptId));
		}
		return id;
	}

	/** The session the sign-in stand-in leaves for that login. */
	protected MockHttpSession signIn(String loginName, String password, String loginModel) throws Exception {
		// Fails unless the body is exactly "true"; pass the returned session to later requests to
		// act as that user.
		return (MockHttpSession) mvc.perform(post("/signin.wf").param("loginName", loginName)
				.param("password", password).param("loginModel", loginModel))
				.andExpect(content().string("true")).andReturn().getRequest().getSession();
	}
}
