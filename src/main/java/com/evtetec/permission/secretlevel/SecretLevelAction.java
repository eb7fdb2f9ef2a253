/*
 * Writes one row per denied action on the current tenant's database, with a fresh 32-character
 * UUID as ID and DateUtil.getNow as the log time.
 */
package com.evtetec.permission.secretlevel;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.util.DateUtil;

import java.util.Arrays;

/**
 * 密级安全：记录因数据密级高于办理人密级而被拒绝的流程操作
 */
public class SecretLevelAction {

	public static void checkWorkFlowUserSecretLevelLog(String userId, String userName, String deptName, String workId,
			String trackId, String nodeName, String actionName) {
		// The result is ignored, so a failed insert is only logged inside Access.
		Access.executeUpdate("INSERT INTO TP_USER_SECRETLEVEL_LOG (ID, USERID, USERNAME, DEPTNAME, WORKID, TRACKID, NODENAME,"
				+ " ACTIONNAME, LOGTIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", Arrays.asList(Access.getUUID(), userId, userName,
				deptName, workId, trackId, nodeName, actionName, DateUtil.getNow()), ContextFactory.getContext().getTenantCode());
	}
}
