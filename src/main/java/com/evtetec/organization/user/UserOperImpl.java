/*
 * Reads and updates users on the tenant database taken from the current Context. Passwords are
 * compared and stored exactly as passed in, with no transformation here.
 */
package com.evtetec.organization.user;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 用户操作，在当前租户的数据库上
 */
public class UserOperImpl {

	/**
	 * 用户及其默认部门和角色（角色ID以分号连接），用户不存在时为null
	 */
	public User getUserByID(String id) {
		String dbIdentifier = ContextFactory.getContext().getTenantCode();
		// The LEFT JOIN keeps users without a default department, whose deptId stays null. Several
		// default rows would give several rows, and only the first is kept.
		User user = Access.getSingleObject("SELECT U.ID, U.NAME, U.LOGIN_NAME, UD.DEPT_ID FROM TO_HORIZON_USER U"
				+ " LEFT JOIN TOR_HORIZON_USER_DEPT UD ON U.ID = UD.USER_ID AND UD.ISDEFAULT = 1 WHERE U.ID = ?",
				Collections.singletonList(id), User.class, dbIdentifier);
		if (user != null) {
			// The role query runs only for an existing user, and the role order is whatever the
			// database returns.
			List<String> roleIds = Access.getSingleList("SELECT ROLE_ID FROM TOR_HORIZON_USER_ROLE WHERE USER_ID = ?",
					Collections.singletonList(id), dbIdentifier);
			user.setRoleIds(String.join(";", roleIds));
		}
		return user;
	}

	/**
	 * 原密码（已加密）是否正确
	 */
	public boolean checkOldPassword(String password, String userId) {
		// True when a row's ID and stored PASSWORD both equal the given values.
		return Access.getRsCount("SELECT ID FROM TO_HORIZON_USER WHERE ID = ? AND PASSWORD = ?",
				Arrays.asList(userId, password), ContextFactory.getContext().getTenantCode()) > 0;
	}

	/**
	 * 修改密码（已加密）
	 */
	public boolean updateUserPassword(String userId, String password) {
		// Also gives true when no user has this id, because executeUpdate does not check the
		// update count.
		return Access.executeUpdate("UPDATE TO_HORIZON_USER SET PASSWORD = ? WHERE ID = ?",
				Arrays.asList(password, userId), ContextFactory.getContext().getTenantCode());
	}
}
