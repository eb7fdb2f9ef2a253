package com.evtetec.wf.tools;

import java.util.Map;

/**
 * Stand-in for the workflow engine's helpers.
 */
public class StaticFunCore {

	public static void setValueToHashMap(Map<String, Object> map, String name, String[] values) {
		throw new UnsupportedOperationException("not written yet");
	}
}
