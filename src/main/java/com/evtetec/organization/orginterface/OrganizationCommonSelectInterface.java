/*
 * Lookups of users by organization membership. The raw Lists hold Maps with each user's ID under
 * the key id, as the implementation returns them.
 */
package com.evtetec.organization.orginterface;

import java.util.List;

/**
 * 按部门、群组、角色、岗位取用户，每个用户一个含 id 的 Map
 */
public interface OrganizationCommonSelectInterface {

	public List getAllUsersByDeptIds(String[] deptIds);

	public List getUsersByGroupIds(String[] groupIds);

	public List getAllUsersByRoleIds(String[] roleIds);

	public List getUsersByPositionIDs(String[] positionIds, String identifier);
}
