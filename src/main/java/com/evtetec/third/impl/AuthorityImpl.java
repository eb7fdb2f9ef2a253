/*
 * Finds the flows a user may start. OrganizationImpl expands the user into their own ID plus
 * prefixed department, group, role and position IDs. The query then selects the distinct FLOWID
 * values whose AUTH_ID matches any of them.
 */
package com.evtetec.third.impl;

import com.evtetec.db.Access;
import com.evtetec.third.Authority;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 权限：流程启动权限 TW_HZ_FLOW_AUTH 授予用户本人或其所在部门、群组、角色、岗位
 */
public class AuthorityImpl implements Authority {

	@Override
	public List<String> getFlowStartList(String userid, String identifier) {
		String[] ids = new OrganizationImpl().getAllUserids(userid, identifier).split(";");
		String marks = String.join(",", Collections.nCopies(ids.length, "?"));
		return Access.getSingleList("SELECT DISTINCT FLOWID FROM TW_HZ_FLOW_AUTH WHERE AUTH_ID IN (" + marks + ")",
				Arrays.asList(ids), identifier);
	}
}
