package com.evtetec.resource.role;

import java.util.List;
import java.util.Map;

public class RoleOperImpl {

	public List<Map> getRolesOfUser(String userId, String dbIdentifier) {
		throw new UnsupportedOperationException("not written yet");
	}
}
