package com.evtetec.third;

/**
 * 组织机构接口
 */
public interface Organization {

	/**
	 * 以分号分隔的用户或组织ID（可带 U_/D_/G_/R_/P_ 前缀）的名称，以分号连接
	 */
	public String getNameByIds(String ids, String identifier);

	/**
	 * 用户ID及其所在部门、群组、角色、岗位的带前缀ID，以分号连接
	 */
	public String getAllUserids(String userid, String identifier);
}
