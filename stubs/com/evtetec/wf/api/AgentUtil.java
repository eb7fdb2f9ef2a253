package com.evtetec.wf.api;

import java.util.Map;

/**
 * Stand-in for the workflow engine's agent settings.
 */
public class AgentUtil {

	public static AgentUtil getInstance() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean agentUserSet(Map<String, String> map, String tenantid, String identifier) {
		throw new UnsupportedOperationException("not written yet");
	}
}
