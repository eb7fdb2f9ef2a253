/*
 * User bean filled by UserOperImpl. Access sets id, name, loginName and deptId from the query's
 * columns. roleIds is set afterwards to the user's role IDs joined with semicolons, such as r1;r2,
 * or to an empty string when there are none.
 */
package com.evtetec.module;

/**
 * 用户
 */
public class User {

	private String id;
	private String name;
	private String loginName;
	private String deptId;
	private String roleIds;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}
}
