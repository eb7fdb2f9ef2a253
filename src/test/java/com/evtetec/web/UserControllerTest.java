package com.evtetec.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.evtetec.WebTestBase;
import com.evtetec.config.ConfigurationInfoFactory;

import org.junit.jupiter.api.Test;

class UserControllerTest extends WebTestBase {

	@Test
	void strongPasswordSettingIsAnswered() throws Exception {
		String userId = newUser("u2", "pw", null);
		String setting = ConfigurationInfoFactory.getConfigurationInfo().getProjectConfigItems("passwordsafe")
				.get("strong_pwd_auth");
		mvc.perform(get("/horizon/user/getStrongPwdAuth.wf").session(signIn(userId, "pw", null)))
				.andExpect(content().string(setting));
	}
}
