package com.evtetec;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rows, tenants and JSON for the tests. */
public class TestData {

	/** Inserts a row with a new ID and the given columns; gives the ID. */
	public static String insert(String table, String columns, Object... values) {
		String id = Access.getUUID();
		// The new ID goes first so that it fills the first placeholder; columns must name exactly
		// as many columns as there are values.
		List<Object> params = new ArrayList<Object>(Arrays.asList(values));
		params.add(0, id);
		// One "?" for the ID plus one per value, so three values give "(?,?,?,?)"; table and
		// column names go straight into the SQL, and only the values are bound.
		Access.executeUpdate("INSERT INTO " + table + " (ID, " + columns + ") VALUES (?" + ",?".repeat(values.length) + ")", params);
		return id;
	}

	/** Names a tenant (database identifier) on the default database, its URL with parameters added when given. */
	public static String tenant(String name, String parameters) {
		ConfigurationInfo info = ConfigurationInfoFactory.getConfigurationInfo();
		String db = "db." + DBConfigInfoHelper.getDefaultDatabaseIdentifier() + ".";
		String url = info.getProperty(db + "url");
		if (parameters != null) {
			// Adds with "&" when the URL already has a query, else starts one with "?".
			url += (url.contains("?") ? "&" : "?") + parameters;
		}
		// These properties stay set for the rest of the JVM, so each tenant name should be new.
		System.setProperty("db." + name + ".url", url);
		System.setProperty("db." + name + ".user", info.getProperty(db + "user"));
		System.setProperty("db." + name + ".password", info.getProperty(db + "password"));
		return name;
	}

	/** A JSON array of objects, by each object's "id". */
	public static Map<String, Map<String, Object>> byId(String json) {
		List<Map<String, Object>> list = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
		Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> row : list) {
			// A repeated id keeps the later row at the first one's place; an id that is not a
			// string, such as a Gson number, fails the cast.
			map.put((String) row.get("id"), row);
		}
		return map;
	}
}
