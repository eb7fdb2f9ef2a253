package com.evtetec.wf.core.mem;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.db.Access;

/**
 * Stand-in for the workflow engine's cache of flow instances, which is not part of this project:
 * it holds the instances of the default database, those with an open step (FLOWSTATUS 110)
 * running, up to the capacity set by wf.cache.maxnum.
 */
public class MemCacheUtil {

	public static int getMaxNum() {
		return Integer.parseInt(ConfigurationInfoFactory.getConfigurationInfo().getProperty("wf.cache.maxnum"));
	}

	public static int getRunningCounter() {
		return Access.getRsCount("SELECT DISTINCT WORKID FROM TW_HZ_TRACK WHERE FLOWSTATUS = '110'", null);
	}

	public static int getCacheCounter() {
		return Access.getRsCount("SELECT ID FROM TW_HZ_INSTANCE", null);
	}
}
