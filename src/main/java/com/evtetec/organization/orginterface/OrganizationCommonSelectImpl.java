/*
 * Each lookup runs the same query shape on a different user link table through users. The result
 * has one map per distinct user, holding the user's ID under the key id.
 */
package com.evtetec.organization.orginterface;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 按部门、群组、角色、岗位的关联表取用户；未给数据库标识时为当前租户
 */
public class OrganizationCommonSelectImpl implements OrganizationCommonSelectInterface {

	/**
	 * One ? is written per id, so three ids give IN (?,?,?), and the ids are bound while the table
	 * and column come from this class. An empty array yields IN (), which is not valid SQL, so the
	 * query ends in IllegalStateException.
	 */
	private static List users(String table, String column, String[] ids, String identifier) {
		return Access.getMultiMap("SELECT DISTINCT USER_ID AS ID FROM " + table + " WHERE " + column + " IN ("
				+ String.join(",", Collections.nCopies(ids.length, "?")) + ")", Arrays.asList(ids), identifier);
	}

	@Override
	public List getAllUsersByDeptIds(String[] deptIds) {
		return users("TOR_HORIZON_USER_DEPT", "DEPT_ID", deptIds, ContextFactory.getContext().getTenantCode());
	}

	@Override
	public List getUsersByGroupIds(String[] groupIds) {
		return users("TOR_HORIZON_USER_GROUP", "WORKGROUP_ID", groupIds, ContextFactory.getContext().getTenantCode());
	}

	@Override
	public List getAllUsersByRoleIds(String[] roleIds) {
		return users("TOR_HORIZON_USER_ROLE", "ROLE_ID", roleIds, ContextFactory.getContext().getTenantCode());
	}

	@Override
	public List getUsersByPositionIDs(String[] positionIds, String identifier) {
		// Takes the database from the caller rather than from the current tenant, unlike the other
		// lookups.
		return users("TOR_HORIZON_USER_POSITION", "POSITION_ID", positionIds, identifier);
	}
}
