package com.evtetec.dao;

import java.util.List;

/**
 * Reads the department, position and group trees and the users in them; every method takes a
 * database identifier that picks the connection.
 */
public interface IOrganizationDao {
	
	/**
	 * 获取部门、岗位
	 * @param scope 部门标识;岗位标识
	 * @param defaultShow 部门显示级别
	 * @param dbIdentifier 数据库标识
	 */
	public String getDepts(String scope,String defaultShow,String dbIdentifier);
	
	/**
	 * Positions attached to one department through the position-object link table.
	 */
	public List getDeptPositions(String deptId,String dbIdentifier);
	
	/**
	 * 获取组
	 * @param scope 1为全部，否则为指定组ID
	 * @param dbIdentifier 数据库标识
	 */
	public String getGroups(String scope,String defaultShow,String dbIdentifier);
	
	/**
	 * 搜索部门、岗位、组、用户
	 * @param dbIdentifier 数据库标识
	 */
	public List getSearchOrg(String searchPara, String deptId, String positionId, String groupId,String onlyUser,String dbIdentifier);
	
	/**
	 * 获取部门里面的用户
	 * @param deptId 部门ID
	 * @param dbIdentifier 数据库标识
	 */
	public List getDeptUsers(String deptId,String dbIdentifier);
	
	/**
	 * 获取部门树的下级部门
	 * @param deptId 部门ID
	 * @param dbIdentifier 数据库标识
	 */
	public List getFirstDeptChildren(String deptId,String dbIdentifier);
	
	/**
	 * Direct child groups of one group, one level only.
	 */
	public List getFirstGroupChildren(String groupId,String dbIdentifier);
	
	/**
	 * 获取岗位里面的用户
	 * @param positionId 岗位ID
	 * @param dbIdentifier 数据库标识
	 */
	public List getPositionUsers(String positionId,String dbIdentifier);
	
	/**
	 * 获取组里面的用户
	 * @param groupId 组ID
	 * @param dbIdentifier 数据库标识
	 */
	public List getGropuUsers(String groupId,String dbIdentifier);

}
