package com.evtetec.config.info;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings of src/main/resources/settings.properties. A system property of the same name
 * overrides a setting, so a run can point the program at another database or run mode.
 */
public class ConfigurationInfo {

	private static final String PROJECT_CONFIG_PREFIX = "config.";

	private final Properties properties = new Properties();

	public ConfigurationInfo(String resource) {
		try (InputStream in = ConfigurationInfo.class.getClassLoader().getResourceAsStream(resource)) {
			// A missing resource gives a null stream, and load then throws NullPointerException.
			// That case is reported like an unreadable file.
			properties.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("settings " + resource + " can not be read", e);
		}
	}

	public String getProperty(String name) {
		// The system property wins and the file value is only the fallback. The result is null
		// when neither has the name.
		return System.getProperty(name, properties.getProperty(name));
	}

	/**
	 * 是否为开发运行模式（run.mode=develop），否则为产品模式
	 */
	public boolean isDevelopRunMode() {
		return "develop".equals(getProperty("run.mode"));
	}

	/**
	 * 工程配置项：settings 中 config.<name>.<item>=value 的各项
	 */
	public Map<String, String> getProjectConfigItems(String name) {
		String prefix = PROJECT_CONFIG_PREFIX + name + ".";
		Map<String, String> items = new HashMap<String, String>();
		// Only names in the file are scanned, so a system property alone never adds an item. It
		// can only override one that exists. For example, config.mail.host=x with name mail gives
		// the key host.
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				items.put(key.substring(prefix.length()), getProperty(key));
			}
		}
		return items;
	}
}
