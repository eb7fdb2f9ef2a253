package com.evtetec.permission.secretlevel;

public class SecretLevelAction {

	public static void checkWorkFlowUserSecretLevelLog(String userId, String userName, String deptName, String workId,
			String trackId, String nodeName, String actionName) {
		throw new UnsupportedOperationException("not written yet");
	}
}
