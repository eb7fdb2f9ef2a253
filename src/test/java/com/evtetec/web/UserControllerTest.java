/*
 * Checks two user endpoints: the strong-password setting is read back from the project
 * configuration, and a password change goes through only when the old password is correct. The
 * wrong-password attempt answers "0", the right one answers "1", and sign-in afterwards works with
 * the new password.
 */
package com.evtetec.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.evtetec.WebTestBase;
import com.evtetec.config.ConfigurationInfoFactory;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class UserControllerTest extends WebTestBase {

	@Test
	void strongPasswordSettingIsAnswered() throws Exception {
		String userId = newUser("u2", "pw", null);
		// The expected answer is read from the same passwordsafe configuration item that the
		// endpoint reports, so the test holds for either value.
		String setting = ConfigurationInfoFactory.getConfigurationInfo().getProjectConfigItems("passwordsafe")
				.get("strong_pwd_auth");
		mvc.perform(get("/horizon/user/getStrongPwdAuth.wf").session(signIn(userId, "pw", null)))
				.andExpect(content().string(setting));
	}

	@Test
	void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
		String userId = newUser("u1", "old", null);
		MockHttpSession session = signIn(userId, "old", null);
		mvc.perform(post("/horizon/user/updatePassword.wf").session(session).param("oldPassword", "wrong")
				.param("newPassword", "new")).andExpect(content().string("0"));
		// Signing in with the old password after the refused change shows that the password was
		// left unchanged.
		signIn(userId, "old", null);
		mvc.perform(post("/horizon/user/updatePassword.wf").session(session).param("oldPassword", "old")
				.param("newPassword", "new")).andExpect(content().string("1"));
		// After a change answered "1", the new password must be accepted at sign-in.
		signIn(userId, "new", null);
	}
}
