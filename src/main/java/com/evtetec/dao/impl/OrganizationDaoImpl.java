/*
 * Builds organization tree data (departments, positions, groups and users) from the database
 * chosen by dbIdentifier. It runs SQL through Access and returns rows as lists of maps, or as a
 * JSON string from JsonUtil for the department and group trees. A subtree is chosen by looking up
 * the root node's stored code and matching every code that contains it with LIKE; the literal id
 * root_node_id stands for the whole tree. The four base SELECT fields share one column shape, so
 * department, position, group and user rows can be mixed in one list. Methods keep no state
 * between calls.
 */
package com.evtetec.dao.impl;

import com.evtetec.dao.IOrganizationDao;
import com.evtetec.db.Access;
import com.evtetec.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class OrganizationDaoImpl implements IOrganizationDao {
	
	/**
	 * Each base query aliases its columns to ID, CODE, NAME, PID, ICONSKIN and TITLE; ICONSKIN is
	 * a fixed letter (D here) that tells node kinds apart once rows are merged.
	 */
	private String deptSql="SELECT A.ID,A.DEPT_CODE AS CODE,A.DEPT_NAME AS NAME,A.PARENT_ID AS PID,'D' AS ICONSKIN,A.DEPT_NAME AS TITLE FROM TO_HORIZON_DEPT A ";
	
	private String positionSql="SELECT A.ID,A.POSITION_CODE AS CODE,A.POSITION_NAME AS NAME,A.PARENT_ID AS PID,'P' AS ICONSKIN,A.POSITION_NAME AS TITLE FROM TO_HORIZON_POSITION A ";
	
	private String groupSql="SELECT A.ID,A.GROUP_CODE AS CODE,A.GROUP_NAME AS NAME,A.PARENT_ID AS PID,'G' AS ICONSKIN,A.GROUP_NAME AS TITLE FROM TO_HORIZON_GROUP A ";
	
	/**
	 * Users have no code or parent column, and both LOGINNAME and TITLE carry the login name.
	 */
	private String userSql="SELECT U.ID,U.NAME,'U' AS ICONSKIN,U.LOGIN_NAME AS LOGINNAME,U.LOGIN_NAME AS TITLE FROM TO_HORIZON_USER U ";
	
	@Override
	public String getDepts(String scope,String defaultShow,String dbIdentifier){
		// scope must hold two parts split by ';', the department flag then the position flag:
		// "1;1" means the whole tree with positions, and a scope without ';' makes scopeArr[1]
		// throw.
		String[] scopeArr = scope.split(";");
		String deptFlag = scopeArr[0];
		String positionFlag = scopeArr[1];
		String rootId = "";
		// Flags 1 and 0 both mean no department was chosen; any other value is taken as a
		// department id.
		if(deptFlag.equals("1")||deptFlag.equals("0")){
			rootId="root_node_id";//不选择部门,部门根节点
		}else{
			rootId=deptFlag;//选择了一个部门，处理只显示该部门以下的部门
		}
		List<String> conditions = new ArrayList<String>();
		String rootCode = rootId.equals("root_node_id")?"":rootId;
		if(!rootId.equals("root_node_id")){
			 // The chosen id must exist, since get(0) on an empty result throws; its DEPT_CODE
			 // becomes the LIKE pattern that picks the subtree.
			 List deptCode = Access.getSingleList("SELECT DEPT_CODE FROM TO_HORIZON_DEPT "
			 		+ " WHERE ID=?", Collections.singletonList(rootId), dbIdentifier);
			 rootCode = deptCode.get(0).toString();
		}
		String sql = "SELECT A.ID,A.DEPT_CODE AS CODE,A.DEPT_NAME AS NAME,A.PARENT_ID AS PID,'D' AS ICONSKIN, ";
		//如果部门显示级别为0,则只显示到根节点（特殊参数的处理为部门ID为根节点）。
		if(defaultShow.equals("0")){
			// Only this branch binds a parameter, so conditions stays empty otherwise; when rootId
			// is root_node_id, only the root row gets 'true'.
			conditions.add(rootId);
			sql += " CASE ? WHEN A.ID THEN 'true' ELSE 'false' END AS UNFOLDASOPEN ";//只展开根部门节点
		}else{
			sql += " 'false' AS ISOPEN ";//不展开节点
		}
		// An empty rootCode gives LIKE '%%', which matches every non-null code.
		sql += " FROM TO_HORIZON_DEPT A WHERE A.DEPT_CODE LIKE '%"+rootCode+"%' ";
		if(positionFlag.equals("1")){//岗位标识为1时，同时取部门下的岗位
			// Positions take their PID from the object they are linked to, so they hang under
			// their department in the tree.
			sql += " UNION SELECT A.ID,A.POSITION_CODE AS CODE,A.POSITION_NAME AS NAME,B.OBJECT_ID AS PID,'P' AS ICONSKIN, 'false' AS ISOPEN FROM TO_HORIZON_POSITION A "
				+" LEFT JOIN TOR_HORIZON_POSITION_OBJ B ON A.ID=B.POSITION_ID WHERE B.OBJECT_ID IN( SELECT D.ID FROM TO_HORIZON_DEPT D WHERE D.DEPT_CODE LIKE '%"+rootCode+"%') ";
		}
		// Wrapping the union lets one ORDER BY use the department ORDER_NO; position rows have no
		// matching department, so their m.ORDER_NO is null and where they land depends on how the
		// database sorts nulls.
		sql="SELECT t.* FROM ("+sql+") t LEFT JOIN TO_HORIZON_DEPT m on m.ID=t.ID ORDER by m.ORDER_NO";
		StringBuilder sb = new StringBuilder();
		List<Map<String, String>> datas = Access.getMultiMap(sql, conditions,dbIdentifier);
		String dataStr = null;
		// With no rows this returns an empty string, as getGroups does.
		if (null != datas && !datas.isEmpty()) {
			dataStr = JsonUtil.toJson(datas);
			// String.replace changes every occurrence of unfoldasopen in the JSON text, keys and
			// values alike, into open.
			dataStr = dataStr.replace("unfoldasopen", "open");
			sb.append(dataStr);
		}
		return sb.toString();
	}

	@Override
	public List getDeptPositions(String deptId, String dbIdentifier) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(deptId);
		// Positions are found through the link table; unlike getDepts, PID here stays the
		// position's own PARENT_ID.
		String sql = positionSql+"LEFT JOIN TOR_HORIZON_POSITION_OBJ B" +
				" ON A.ID=B.POSITION_ID WHERE B.OBJECT_ID=? ORDER BY A.ORDER_NO";
		return Access.getMultiMap(sql, conditions, dbIdentifier);
	}
	@Override
	public String getGroups(String scope, String defaultShow, String dbIdentifier) {
		// scope is a single value here: 1 means all groups, and anything else is a group id whose
		// code must exist.
		String rootId = scope;
		if (rootId.equals("1")) {
			rootId = "root_node_id";//全选，用后台特殊处理根节点，直接取所有数据
		}
		String rootCode = rootId.equals("root_node_id") ? "" : rootId;
		if (!rootId.equals("root_node_id")) {
			List groupCode = Access.getSingleList(
					"SELECT GROUP_CODE FROM TO_HORIZON_GROUP " + " WHERE ID=?", Collections.singletonList(rootId), dbIdentifier);
			rootCode = groupCode.get(0).toString();
		}
		List<String> conditions = new ArrayList<String>();
		String sql = "SELECT A.ID,A.GROUP_CODE AS CODE,A.GROUP_NAME AS NAME,A.PARENT_ID AS PID,'G' AS ICONSKIN, ";
		// Group trees expand their root when defaultShow is 2, whereas getDepts uses 0.
		if(defaultShow.equals("2")){
			//如果组显示级别为2,则只显示到根节点（特殊参数的处理为组ID为根节点）。
			conditions.add(rootId);
			sql += " CASE ? WHEN A.ID THEN 'true' ELSE 'false' END AS UNFOLDASOPEN ";// 只展开根组节点
		}else{
			sql += " 'false' AS UNFOLDASOPEN ";// 不展开节点
		}
		sql += " FROM TO_HORIZON_GROUP A WHERE A.GROUP_CODE LIKE '%" + rootCode + "%' ORDER BY A.GROUP_NAME ASC ";
		List<Map<String, String>> datas = Access.getMultiMap(sql, conditions, dbIdentifier);
		String dataStr = "";
		if (null != datas && !datas.isEmpty()) {
			dataStr = JsonUtil.toJson(datas);
			// The prefix keeps the group root id apart from the department root id when both trees
			// are shown together; like the next line, it is a text replace over the whole JSON.
			dataStr = dataStr.replace("root_node_id", "G_root_node_id");//加前缀，避免与部门根节点ID重复
			dataStr = dataStr.replace("unfoldasopen", "open");
		}
		// With no rows this stays the empty string.
		return dataStr;
	}

	@Override
	public List getSearchOrg(String searchPara, String deptId,String positionIds, String groupId,String onlyUser,String dbIdentifier) {
		//搜索条件作为参数绑定
		String likeValue = "%"+searchPara.toUpperCase()+"%";
		// Each append of this placeholder is paired with an add to the matching conditions list,
		// so placeholders and bound values stay in the same order.
		String likePara = " ?";
		List<String> userConditions = new ArrayList<String>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> deptList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> positionList = new ArrayList<Map<String, String>>();
		List<Map<String, String>> groupList = new ArrayList<Map<String, String>>();
		StringBuilder userSb = new StringBuilder();//用SB累加SQL。UNION联结
		StringBuilder deptSb = new StringBuilder();
		StringBuilder positionSb = new StringBuilder();
		StringBuilder groupSb = new StringBuilder();
		//获取用户带有默认部门名称
		String userDeptName = "SELECT U.ID,U.NAME,'U' AS ICONSKIN,U.LOGIN_NAME AS LOGINNAME,D.DEPT_NAME AS TITLE "
				+ "FROM TO_HORIZON_USER U  LEFT JOIN TOR_HORIZON_USER_DEPT UD  ON (U.ID=UD.USER_ID AND U.ACTIVE = 1 AND UD.ISDEFAULT=1) "
				+ "LEFT JOIN TO_HORIZON_DEPT D ON D . ID = UD.DEPT_ID";
		// An empty deptId skips the department search, root_node_id searches all departments, and
		// any other id must exist in TO_HORIZON_DEPT.
		if(!deptId.isEmpty()){
			String deptRootCode = deptId.equals("root_node_id") ? "" : deptId;
			if (!deptId.equals("root_node_id")) {
				List deptCode = Access.getSingleList(
						"SELECT DEPT_CODE FROM TO_HORIZON_DEPT " + " WHERE ID=?", Collections.singletonList(deptId), dbIdentifier);
				deptRootCode = deptCode.get(0).toString();
			}
			List<String> deptConditions = new ArrayList<String>();
			deptSb.append(deptSql);
			// The root row itself is excluded from the matches.
			deptSb.append(" WHERE A.ID <> 'root_node_id' AND A.ID IN (SELECT ID FROM TO_HORIZON_DEPT WHERE DEPT_CODE LIKE '%");
			deptSb.append(deptRootCode);
			deptSb.append("%') AND (UPPER(A.DEPT_NAME) LIKE ");
			deptSb.append(likePara);
			deptConditions.add(likeValue);
			deptSb.append(" OR ");
			deptSb.append( " A.DEPT_CODE LIKE ");
			deptSb.append(likePara);
			deptConditions.add(likeValue);
			deptSb.append(") ORDER BY A.DEPT_NAME ASC");
			deptList = Access.getMultiMap(deptSb.toString(), deptConditions, dbIdentifier);
			list.addAll(deptList);
			userSb.append(userDeptName);
			userSb.append(" WHERE U.ACTIVE = 1 AND D.ID IN");
			userSb.append(" (SELECT ID FROM TO_HORIZON_DEPT WHERE DEPT_CODE LIKE '%");
			userSb.append(deptRootCode);
			userSb.append("%') AND (UPPER(U.NAME) LIKE ");
			userSb.append(likePara);
			userConditions.add(likeValue);
			userSb.append(" OR UPPER(U.LOGIN_NAME) LIKE");
			userSb.append(likePara);
			userConditions.add(likeValue);
			userSb.append(")");
		}
		// positionIds is a comma-separated list whose items may be single-quoted; the same id list
		// fills both the position query and the user query.
		if(!positionIds.isEmpty()){
			List<String> positionIdList = splitIds(positionIds);
			String positionPlaceholders = placeholders(positionIdList.size());
			List<String> positionConditions = new ArrayList<String>();
			positionSb.append(positionSql);
			positionSb.append(" WHERE A.ID IN(");
			positionSb.append(positionPlaceholders);
			positionConditions.addAll(positionIdList);
			positionSb.append(" )AND (UPPER(A.POSITION_NAME) LIKE ");
			positionSb.append(likePara);
			positionConditions.add(likeValue);
			positionSb.append(" OR UPPER(A.POSITION_CODE) LIKE ");
			positionSb.append(likePara);
			positionConditions.add(likeValue);
			positionSb.append(") ORDER BY A.POSITION_NAME ASC");
			positionList = Access.getMultiMap(positionSb.toString(), positionConditions, dbIdentifier);
			list.addAll(positionList);
			// User queries from the three sections are joined with UNION, which drops identical
			// rows, so a user reached through both a department and a group appears once.
			if(userSb.length()>0){
				userSb.append(" UNION ");
			}
			userSb.append(userDeptName);
			userSb.append(" LEFT JOIN TOR_HORIZON_USER_POSITION UP ");
			userSb.append(" ON U.ID=UP.USER_ID WHERE U.ACTIVE = 1 AND UP.POSITION_ID IN( ");
			userSb.append(positionPlaceholders);
			userConditions.addAll(positionIdList);
			userSb.append(" )AND (UPPER(U.NAME) LIKE ");
			userSb.append(likePara);
			userConditions.add(likeValue);
			userSb.append(" OR UPPER(U.LOGIN_NAME) LIKE");
			userSb.append(likePara);
			userConditions.add(likeValue);
			userSb.append(") ");
		}
		// Groups follow the department pattern: an empty groupId skips them, root_node_id takes
		// all groups, and users are matched through WORKGROUP_ID.
		if(!groupId.isEmpty()){
			String groupRootCode = groupId.equals("root_node_id") ? "" : groupId;
			if (!groupId.equals("root_node_id")) {
				List groupCode = Access.getSingleList(
						"SELECT GROUP_CODE FROM TO_HORIZON_GROUP "+ " WHERE ID=?", Collections.singletonList(groupId),dbIdentifier);
				groupRootCode = groupCode.get(0).toString();
			}
			List<String> groupConditions = new ArrayList<String>();
			groupSb.append(groupSql);
			groupSb.append(" WHERE A.ID <> 'root_node_id' AND A.ID IN (SELECT ID FROM TO_HORIZON_GROUP WHERE GROUP_CODE LIKE '%");
			groupSb.append(groupRootCode);
			groupSb.append("%') AND (UPPER(A.GROUP_NAME) LIKE ");
			groupSb.append(likePara);
			groupConditions.add(likeValue);
			groupSb.append(" OR UPPER(A.GROUP_CODE) LIKE ");
			groupSb.append(likePara);
			groupConditions.add(likeValue);
			groupSb.append(") ORDER BY A.GROUP_NAME ASC");
			groupList = Access.getMultiMap(groupSb.toString(), groupConditions, dbIdentifier);
			list.addAll(groupList);
			if(userSb.length()>0){
				userSb.append(" UNION ");
			}
			userSb.append(userDeptName);
			userSb.append(" LEFT JOIN TOR_HORIZON_USER_GROUP UG ");
			userSb.append(" ON U.ID=UG.USER_ID WHERE U.ACTIVE = 1 AND UG.WORKGROUP_ID IN  ");
			userSb.append(" (SELECT ID FROM TO_HORIZON_GROUP WHERE GROUP_CODE LIKE '%");
			userSb.append(groupRootCode);
			userSb.append("%') AND (UPPER(U.NAME) LIKE ");
			userSb.append(likePara);
			userConditions.add(likeValue);
			userSb.append(" OR UPPER(U.LOGIN_NAME) LIKE");
			userSb.append(likePara);
			userConditions.add(likeValue);
			userSb.append(") ");
		}
		// onlyUser 1 keeps only users: removeAll takes out the department, position and group rows
		// again by map equality. onlyUser 2 keeps only those rows and skips the user query.
		if (onlyUser.equals("1")) {
			list.removeAll(deptList);
			list.removeAll(positionList);
			list.removeAll(groupList);
		}
		// With no department, position or group to search there is no user query either.
		if(!onlyUser.equals("2") && userSb.length()>0){
			// Wrapping the union sorts all matched users by name; they are appended after any
			// department, position and group rows.
			String sql="SELECT t.* FROM ("+userSb.toString()+") t ORDER BY NAME ASC";
			list.addAll(Access.getMultiMap(sql, userConditions, dbIdentifier));
		}
		return list;
	}

	/**
	 * Splits on commas, trims each item, strips one pair of enclosing single quotes and drops
	 * empty items: " 'a', b ,'' " gives [a, b].
	 */
	private static List<String> splitIds(String ids) {
		List<String> result = new ArrayList<String>();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (!value.isEmpty()) {
				result.add(value);
			}
		}
		return result;
	}

	/**
	 * placeholders(3) gives "?,?,?"; a count of 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	@Override
	public List getDeptUsers(String deptId, String dbIdentifier) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(deptId);
		// The test D.DEPT_ID=? in WHERE keeps only active users linked to the department, ordered
		// by ORDER_NO.
		String sql = userSql+ " LEFT JOIN TOR_HORIZON_USER_DEPT D "
					+ "ON U.ID=D.USER_ID WHERE U.ACTIVE=1 AND D.DEPT_ID=? ORDER BY U.ORDER_NO";
		return Access.getMultiMap(sql, conditions, dbIdentifier);
	}

	@Override
	public List getFirstDeptChildren(String deptId, String dbIdentifier) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(deptId);
		// Returns only direct children by PARENT_ID, not the whole code-matched subtree as
		// getDepts does.
		String sql =  deptSql+"WHERE A.PARENT_ID=? ORDER BY A.DEPT_NAME ASC";
		return Access.getMultiMap(sql, conditions, dbIdentifier);
	}
	
	@Override
	public List getFirstGroupChildren(String groupId, String dbIdentifier){
		List<String> conditions = new ArrayList<String>();
		conditions.add(groupId);
		// Groups work the same way: direct children only, sorted by name.
		String sql =  groupSql+"WHERE A.PARENT_ID=? ORDER BY A.GROUP_NAME ASC";
		return Access.getMultiMap(sql, conditions, dbIdentifier);
	}

	@Override
	public List getPositionUsers(String positionId, String dbIdentifier) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(positionId);
		// Unlike getDeptUsers, position users are ordered by name.
		String sql = userSql+ " LEFT JOIN TOR_HORIZON_USER_POSITION D "
				+ "ON U.ID=D.USER_ID WHERE U.ACTIVE=1 AND  D.POSITION_ID=? ORDER BY U.NAME ASC";
		return Access.getMultiMap(sql, conditions, dbIdentifier);
	}

	@Override
	public List getGropuUsers(String groupId, String dbIdentifier) {
		List<String> conditions = new ArrayList<String>();
		conditions.add(groupId);
		// Group membership is held in the WORKGROUP_ID column of the link table.
		String sql = userSql+ " LEFT JOIN TOR_HORIZON_USER_GROUP D "
				+ "ON U.ID=D.USER_ID WHERE U.ACTIVE=1 AND  D.WORKGROUP_ID=? ORDER BY U.NAME ASC";
		return Access.getMultiMap(sql, conditions, dbIdentifier);
	}

}
