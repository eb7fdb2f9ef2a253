/*
 * Role bean whose setters follow the column matching of Access.getMultiObject, so rows with ID,
 * ROLE_CODE, ROLE_NAME and ROLE_CLASS columns fill it.
 */
package com.evtetec.module;

/**
 * 角色
 */
public class Role {

	private String id;
	private String roleCode;
	private String roleName;
	private String roleClass;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleClass() {
		return roleClass;
	}

	public void setRoleClass(String roleClass) {
		this.roleClass = roleClass;
	}
}
