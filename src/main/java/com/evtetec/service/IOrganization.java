/*
 * Declares the organization lookups that OrganizationImpl serves: JSON tree text for departments,
 * groups and the nodes under them, plus lists for search, child departments, positions, groups and
 * users. Every method takes an identifier, which the implementation passes on to the data layer
 * unchanged.
 */
package com.evtetec.service;

import java.util.List;

/**
 * 获取组织架构树数据service接口
 */
public interface IOrganization{
	public String getOrg(String orgScope, String defaultShow, String identifier);
	public String getOrgUser(String type, String id, String name, String displayUser, String orgScope, String identifier);
	/**
	 * Returns whatever the data layer yields for a fuzzy name match.
	 */
	public List getSearchOrg(String name, String scopeDeptId, String scopePositionId, String scopeGroupId, String displayUser, String identifier);
	public List getFirstDeptChildren(String departmentId, String identifier);
	public String getDepts(String orgScope, String defaultShow, String identifier);
	public List getDeptPositions(String departmentId, String identifier);
	public String getGroups(String orgScope, String defaultShow, String identifier);
	public List getFirstGroupChildren(String groupId, String identifier);
	public List getDeptUsers(String departmentId, String identifier);
	public List getPositionUsers(String positionId, String identifier);
	public List getGropuUsers(String groupId, String identifier);
}
