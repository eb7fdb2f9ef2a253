package com.evtetec.wf.tools;

import java.util.Map;

/**
 * Stand-in for the workflow engine's helpers: a form field goes into the map under its name, one
 * value as itself, several as the array.
 */
public class StaticFunCore {

	public static void setValueToHashMap(Map<String, Object> map, String name, String[] values) {
		map.put(name, values.length == 1 ? values[0] : values);
	}
}
