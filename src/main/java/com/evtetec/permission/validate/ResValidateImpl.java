/*
 * One query finds the resources of the given type and operation that are granted to any object the
 * user stands for. isCache is not used.
 */
package com.evtetec.permission.validate;

import com.evtetec.db.Access;

import java.util.Arrays;
import java.util.List;

/**
 * 资源权限：授予用户本人，或其所在部门、角色、分组、岗位的权限（TS_HORIZON_RES_RIGHT）
 */
public class ResValidateImpl implements ResValidateInteface {

	@Override
	public List<String> getResList(String userId, String resType, String operType, String dbIdentifier, boolean isCache) {
		String sql = "SELECT DISTINCT RES_ID FROM TS_HORIZON_RES_RIGHT WHERE RES_TYPE = ? AND OPER_TYPE = ? AND OBJECT_ID IN ("
				+ "SELECT ? UNION SELECT DEPT_ID FROM TOR_HORIZON_USER_DEPT WHERE USER_ID = ?"
				+ " UNION SELECT ROLE_ID FROM TOR_HORIZON_USER_ROLE WHERE USER_ID = ?"
				+ " UNION SELECT WORKGROUP_ID FROM TOR_HORIZON_USER_GROUP WHERE USER_ID = ?"
				+ " UNION SELECT POSITION_ID FROM TOR_HORIZON_USER_POSITION WHERE USER_ID = ?)";
		// The seven parameters follow the order of the ? marks: type, operation, then userId five
		// times, once for the user itself and once for each link table.
		return Access.getSingleList(sql, Arrays.asList(resType, operType, userId, userId, userId, userId, userId), dbIdentifier);
	}
}
