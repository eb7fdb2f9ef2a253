/*
 * Holds one widget as a mutable bean of eleven String fields, each stored and returned unchanged
 * by its getter and setter; nothing checks formats, required values or how fields relate.
 */
package com.evtetec.widgetapp.entity;

/**
 * 构件
 */
public class Widget {

	private String id;
	private String code;
	private String name;
	private String url;
	private String icon;
	/**
	 * Kept apart from icon; nothing here checks that the two agree.
	 */
	private String iconType;
	private String groupId;
	private String auth;
	/**
	 * userId, deptId and roleId are independent and may all be null; this class does not require
	 * any one of them or relate them to auth.
	 */
	private String userId;
	private String deptId;
	private String roleId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
