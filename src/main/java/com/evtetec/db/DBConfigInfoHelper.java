/*
 * Reads each database's connection settings through the shared ConfigurationInfo, so a system
 * property of the same name wins over the file. Every value is looked up again on each call with
 * nothing cached, and getConnection opens a fresh DriverManager connection each time.
 */
package com.evtetec.db;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The databases of the settings, by identifier: db.default names the default identifier, and
 * db.<identifier>.url, .user, .password and .type describe each database.
 */
public class DBConfigInfoHelper {

	private static String get(String identifier, String item) {
		ConfigurationInfo info = ConfigurationInfoFactory.getConfigurationInfo();
		// An identifier that StringUtil.hasValue rejects selects db.default. If db.default is
		// missing as well, id is null and the key becomes db.null.<item>.
		String id = StringUtil.hasValue(identifier) ? identifier : getDefaultDatabaseIdentifier();
		String value = info.getProperty("db." + id + "." + item);
		if (value == null) {
			// Raised for any missing item of a database, for example a database that has a url but
			// no password.
			throw new IllegalArgumentException("no database " + id + " in the settings");
		}
		return value;
	}

	public static String getDefaultDatabaseIdentifier() {
		return ConfigurationInfoFactory.getConfigurationInfo().getProperty("db.default");
	}

	/**
	 * 数据库类型，如 POSTGRESQL
	 */
	public static String getDatabaseType(String identifier) {
		return get(identifier, "type").toUpperCase();
	}

	public static Connection getConnection(String identifier) throws SQLException {
		return DriverManager.getConnection(get(identifier, "url"), get(identifier, "user"), get(identifier, "password"));
	}
}
