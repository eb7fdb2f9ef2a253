/*
 * Holds one ConfigurationInfo, read from settings.properties when this class is first initialized
 * and shared by every caller.
 */
package com.evtetec.config;

import com.evtetec.config.info.ConfigurationInfo;

public class ConfigurationInfoFactory {

	private static final ConfigurationInfo INFO = new ConfigurationInfo("settings.properties");

	public static ConfigurationInfo getConfigurationInfo() {
		return INFO;
	}
}
