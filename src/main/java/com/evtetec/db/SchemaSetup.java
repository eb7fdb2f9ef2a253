/*
 * Runs once when Spring initializes this bean and works against the default database. An exception
 * from either script fails the bean's creation and so the application's startup.
 */
package com.evtetec.db;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 启动时建表：schema.sql 的表不存在时建立（CREATE TABLE IF NOT EXISTS），Quartz 的表不存在时执行
 * Quartz jar 中的 tables_postgres.sql。
 */
@Component
public class SchemaSetup {

	@PostConstruct
	public void createTables() throws Exception {
		try (Connection conn = DBConfigInfoHelper.getConnection(null); Statement st = conn.createStatement()) {
			// The whole script goes to one execute call, so this relies on the driver accepting
			// several semicolon-separated statements.
			st.execute(read("schema.sql"));
			// The lower-case name matches how PostgreSQL stores unquoted identifiers.
			try (ResultSet rs = conn.getMetaData().getTables(null, null, "qrtz_job_details", null)) {
				if (!rs.next()) {
					st.execute(read("org/quartz/impl/jdbcjobstore/tables_postgres.sql"));
				}
			}
		}
	}

	private static String read(String resource) throws Exception {
		try (InputStream in = SchemaSetup.class.getClassLoader().getResourceAsStream(resource)) {
			// A missing resource gives a null stream, and the read fails here with
			// NullPointerException.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
