/*
 * Builds ztree organization data from IOrganizationDao results, with the DAO injected through
 * @Resource. getOrg merges department and group root nodes into one JSON array. getOrgUser expands
 * one clicked node into its users, its child nodes or both, and tags each user with the node it
 * came from. Both read an orgScope of ';'-separated flags in dept, group, position order, and both
 * rename "iconskin" to "iconSkin" in their output. The remaining methods forward their arguments
 * to the DAO method of the same name.
 */
package com.evtetec.service.impl;

import com.evtetec.dao.IOrganizationDao;
import com.evtetec.service.IOrganization;
import com.evtetec.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OrganizationImpl implements IOrganization{
	
	@Resource
	private IOrganizationDao organizationDao;
	
	//获取ztree组织架构节点数据
	public String getOrg(String orgScope, String defaultShow, String identifier) {
		// orgScope needs three parts, or the index reads below throw
		// ArrayIndexOutOfBoundsException. String.split drops trailing empty strings, so "1;1;"
		// gives only two parts.
		String[] scopeArr = orgScope.split(";");
		String deptId =scopeArr[0];
		String groupId =scopeArr[1];
		String positionId =scopeArr[2];
		StringBuilder jsonData = new StringBuilder();
		String deptData = "";
		String groupData = "";
		// Departments load if either the dept flag or the position flag is not "0", and the DAO
		// gets both flags joined, for example "1;1". Only the group flag decides whether groups
		// load.
		if(!deptId.equals("0") || !positionId.equals("0")){
			deptData = organizationDao.getDepts(deptId+";"+positionId, defaultShow, identifier);
		}
		if(!groupId.equals("0")){
			groupData = organizationDao.getGroups(groupId, defaultShow, identifier);
		}
		if(!deptData.equals("") && !groupData.equals("")){
			//去掉部门数据的右中括号]，与分组数据合并为一个数组
			jsonData.append(deptData);
			// Merge example: dept "[{a}]" and group "[{b}]" become "[{a}" + "," + "{b}]" =
			// "[{a},{b}]". This expects groupData to start with one '[' and deptData to end with
			// ']'.
			jsonData.deleteCharAt(jsonData.lastIndexOf("]"));
			jsonData.append(",");
			jsonData.append(groupData.substring(1,groupData.length()));
			
		}else if(!deptData.equals("")){
			jsonData.append(deptData);
		}else if(!groupData.equals("")){
			jsonData.append(groupData);
		}
		// Every occurrence of "iconskin" is replaced, including any inside names or other values.
		return jsonData.toString().replace("iconskin", "iconSkin");
	}

	//获取ztree组织架构人员数据
	public String getOrgUser(String type, String id, String name, String displayUser, String orgScope, String identifier) {
		// Indexes used here: [0] turns on child departments, [1] child groups, [2] department
		// positions. The three-part requirement from getOrg applies here too.
		String[] scopeArr = orgScope.split(";");
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		StringBuilder sb = new StringBuilder();
		if(type.equals("D")){
			List<Map<String, String>> deptChildren = new ArrayList<Map<String, String>>();
			List<Map<String, String>> deptPosition = new ArrayList<Map<String, String>>();
			List<Map<String,String>> userList = organizationDao.getDeptUsers(id, identifier);
			// The DAO's user maps are changed in place, so these userFrom* keys travel into the
			// JSON for each user.
			for(Map<String, String> map : userList){
				//记录用户所属节点的类型、id和名称
				map.put("userFromIconSkin", type);
				map.put("userFromId", id);
				map.put("userFromName", name);
			}
			if(scopeArr[0].equals("1")){
				deptChildren = organizationDao.getFirstDeptChildren(id, identifier);
			}
			if(scopeArr[2].equals("1")){
				deptPosition = organizationDao.getDeptPositions(id, identifier);
			}
			// displayUser "1" gives users only, "2" gives child departments and positions only,
			// and any other value gives children, then positions, then users.
			if(displayUser.equals("1")){
				list.addAll(userList);
			}else if(displayUser.equals("2")){ //不显示用户，显示下级
				list.addAll(deptChildren);
				list.addAll(deptPosition);
			}else{
				list.addAll(deptChildren);
				list.addAll(deptPosition);
				list.addAll(userList);
			}
		}else if(type.equals("G")){
			List<Map<String, String>> groupChildren = new ArrayList<Map<String, String>>();
			List<Map<String,String>> userList = organizationDao.getGropuUsers(id, identifier);
			for(Map<String, String> map : userList){
				//记录用户所属节点的类型、id和名称
				map.put("userFromIconSkin", type);
				map.put("userFromId", id);
				map.put("userFromName", name);
			}
			if(scopeArr[1].equals("1")){
				// The id is rewritten only for the child-group lookup. The users were already
				// fetched and tagged earlier with the original "G_root_node_id".
				if(id.equals("G_root_node_id")){
					id = "root_node_id";
				}
				groupChildren = organizationDao.getFirstGroupChildren(id, identifier);
			}
			if(displayUser.equals("1")){
				list.addAll(userList);
			}else if(displayUser.equals("2")){ //不显示用户，显示下级
				list.addAll(groupChildren);
			}else{
				list.addAll(groupChildren);
				list.addAll(userList);
			}
		}else if(type.equals("P")){
			List<Map<String,String>> userList = organizationDao.getPositionUsers(id, identifier);
			for(Map<String, String> map : userList){
				//记录用户所属节点的类型、id和名称
				map.put("userFromIconSkin", type);
				map.put("userFromId", id);
				map.put("userFromName", name);
			}
			// A position has no child nodes, so displayUser "2" leaves the list empty. Any type
			// other than "D", "G" or "P" also leaves it empty.
			if(!displayUser.equals("2")){ //不显示用户，显示下级 对于岗位来说没有下级，就不显示任何人员
				list.addAll(userList);
			}
		}
		sb.append(JsonUtil.toJson(list));

		return sb.toString().replace("iconskin", "iconSkin");
	}

	//模糊查询节点
	public List getSearchOrg(String name, String scopeDeptId, String scopePositionId, String scopeGroupId, String displayUser, String identifier) {
		return organizationDao.getSearchOrg(name,scopeDeptId,scopePositionId,scopeGroupId,displayUser,identifier);
	}

	//获得部门下的下级部门（第一层）
	public List getFirstDeptChildren(String departmentId, String identifier) {
		return organizationDao.getFirstDeptChildren(departmentId, identifier);
	}
	
	//获得当前节点的下级部门
	public String getDepts(String orgScope, String defaultShow, String identifier) {
		// orgScope goes to the DAO unsplit here, unlike getOrg, which passes only "dept;position".
		return organizationDao.getDepts(orgScope,defaultShow, identifier);
	}
	
	//获得当前部门下岗位的数据
	public List getDeptPositions(String departmentId, String identifier) {
		return organizationDao.getDeptPositions(departmentId, identifier);
	}

	//获得分组的第一层节点
	public String getGroups(String orgScope, String defaultShow, String identifier) {
		return organizationDao.getGroups(orgScope,defaultShow, identifier);
	}
	
	//获得分组下的下级分组（第一层）
	public List getFirstGroupChildren(String groupId, String identifier) {
		return organizationDao.getFirstGroupChildren(groupId, identifier);
	}

	//获取部门下的人员
	public List getDeptUsers(String departmentId, String identifier) {
		return organizationDao.getDeptUsers(departmentId, identifier);
	}

	//获取岗位用户
	public List getPositionUsers(String positionId, String identifier) {
		return organizationDao.getPositionUsers(positionId, identifier);
	}

	//获得分组用户节点数据
	public List getGropuUsers(String groupId, String identifier) {
		return organizationDao.getGropuUsers(groupId, identifier);
	}
	
	
}
