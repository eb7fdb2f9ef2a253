/*
 * Turns prefixed organization IDs into names. It also expands a user into the set of IDs that
 * grants can name. Both use the user, department, group, role and position tables of the given
 * database.
 */
package com.evtetec.third.impl;

import com.evtetec.db.Access;
import com.evtetec.third.Organization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组织机构：用户（ID 无前缀或 U_）、部门 D_、群组 G_、角色 R_、岗位 P_
 */
public class OrganizationImpl implements Organization {

	@Override
	public String getNameByIds(String ids, String identifier) {
		List<String> names = new ArrayList<String>();
		// Each ID runs its own query, and an ID with no matching row adds no name, so the result
		// can hold fewer names than IDs. Example: "D_7;u1" gives the department's name, then the
		// user's.
		for (String id : ids.split(";")) {
			String sql = "SELECT NAME FROM TO_HORIZON_USER WHERE ID = ?";
			if (id.startsWith("D_")) {
				sql = "SELECT DEPT_NAME FROM TO_HORIZON_DEPT WHERE ID = ?";
			} else if (id.startsWith("G_")) {
				sql = "SELECT GROUP_NAME FROM TO_HORIZON_GROUP WHERE ID = ?";
			} else if (id.startsWith("R_")) {
				sql = "SELECT ROLE_NAME FROM TO_HORIZON_ROLE WHERE ID = ?";
			} else if (id.startsWith("P_")) {
				sql = "SELECT POSITION_NAME FROM TO_HORIZON_POSITION WHERE ID = ?";
			}
			// Strips one leading U_, D_, G_, R_ or P_ before querying; an ID with U_ or no prefix
			// uses the user query.
			names.addAll(Access.getSingleList(sql, Arrays.asList(id.replaceFirst("^[UDGRP]_", "")), identifier));
		}
		return String.join(";", names);
	}

	@Override
	public String getAllUserids(String userid, String identifier) {
		List<String> ids = new ArrayList<String>();
		ids.add(userid);
		ids.addAll(Access.getSingleList("SELECT HZSQL_CONCAT('D_', DEPT_ID) FROM TOR_HORIZON_USER_DEPT WHERE USER_ID = ?"
				+ " UNION ALL SELECT HZSQL_CONCAT('G_', WORKGROUP_ID) FROM TOR_HORIZON_USER_GROUP WHERE USER_ID = ?"
				+ " UNION ALL SELECT HZSQL_CONCAT('R_', ROLE_ID) FROM TOR_HORIZON_USER_ROLE WHERE USER_ID = ?"
				+ " UNION ALL SELECT HZSQL_CONCAT('P_', POSITION_ID) FROM TOR_HORIZON_USER_POSITION WHERE USER_ID = ?",
				Arrays.asList(userid, userid, userid, userid), identifier));
		return String.join(";", ids);
	}
}
