/*
 * Looks up a user's roles by joining the role table with the user-role link table in the database
 * named by dbIdentifier.
 */
package com.evtetec.resource.role;

import com.evtetec.db.Access;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 角色操作
 */
public class RoleOperImpl {

	/**
	 * 用户的角色：每个角色一个Map（id, role_code, role_name）
	 */
	public List<Map> getRolesOfUser(String userId, String dbIdentifier) {
		// The rows go into a fresh ArrayList; the row maps themselves are not copied.
		return new ArrayList<Map>(Access.getMultiMap("SELECT R.ID, R.ROLE_CODE, R.ROLE_NAME FROM TO_HORIZON_ROLE R"
				+ " JOIN TOR_HORIZON_USER_ROLE UR ON UR.ROLE_ID = R.ID WHERE UR.USER_ID = ?",
				Collections.singletonList(userId), dbIdentifier));
	}
}
