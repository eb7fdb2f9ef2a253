package com.evtetec.wf.core.mem;

/**
 * Stand-in for the workflow engine's cache of flow instances.
 */
public class MemCacheUtil {

	public static int getMaxNum() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static int getRunningCounter() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static int getCacheCounter() {
		throw new UnsupportedOperationException("not written yet");
	}
}
