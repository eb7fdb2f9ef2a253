/*
 * Runs SQL over plain JDBC and opens a new connection from DBConfigInfoHelper for each call,
 * closing it afterwards. Every read goes through query, which rewrites HZSQL_CONCAT, binds the
 * parameters in order and maps each row with a RowReader. Read failures are logged and rethrown as
 * IllegalStateException. Column values are read as strings, and getMultiObject converts them to
 * the setter types. Writes report failure by returning false, and executeMultiUpdate runs several
 * statements in one transaction.
 */
package com.evtetec.db;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * 数据访问：每个方法最后的数据库标识可省略，省略时为默认数据库；参数列表可为null。
 */
public class Access {

	private static final Logger log = Logger.getLogger(Access.class);

	/** Reads the rows of a result set, one value a row. */
	private interface RowReader<T> {
		T read(ResultSet rs, ResultSetMetaData md) throws Exception;
	}

	public static String getUUID() {
		// Gives 32 hex characters: the random UUID with its four hyphens removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String identifier(String[] dbIdentifier) {
		// Only the first vararg counts. None, or a null array, gives null, which is passed on as
		// the identifier.
		return dbIdentifier == null || dbIdentifier.length == 0 ? null : dbIdentifier[0];
	}

	/**
	 * HZSQL_CONCAT(a, b, ...) names the string concatenation of the dialect; PostgreSQL, like
	 * the other supported databases, has CONCAT with any number of arguments.
	 */
	private static String dialect(String sql) {
		// A plain text replacement over the whole SQL string, so it also changes string literals
		// that contain HZSQL_CONCAT(.
		return sql.replace("HZSQL_CONCAT(", "CONCAT(");
	}

	private static void bind(PreparedStatement ps, List<?> params) throws SQLException {
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				// JDBC parameters are 1-based, so params.get(0) fills the first ?.
				ps.setObject(i + 1, params.get(i));
			}
		}
	}

	/**
	 * Collects one reader result per row. The connection, statement and result set are closed even
	 * when the reader throws. Any failure is logged with the SQL and rethrown as
	 * IllegalStateException, so callers never receive partial rows.
	 */
	private static <T> List<T> query(String sql, List<?> params, String identifier, RowReader<T> reader) {
		List<T> rows = new ArrayList<T>();
		try (Connection conn = DBConfigInfoHelper.getConnection(identifier);
				PreparedStatement ps = conn.prepareStatement(dialect(sql))) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					rows.add(reader.read(rs, md));
				}
			}
		} catch (Exception e) {
			log.error("query failed: " + sql, e);
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/**
	 * 每行一个Map，键为小写的列名，值为字符串
	 */
	public static <V> List<Map<String, V>> getMultiMap(String sql, List<?> params, String... dbIdentifier) {
		return query(sql, params, identifier(dbIdentifier), Access::rowToMap);
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> rowToMap(ResultSet rs, ResultSetMetaData md) throws SQLException {
		// LinkedHashMap keeps the column order of the select list. Labels are lower-cased, so two
		// columns whose labels differ only in case share one key, and the later value wins.
		Map<String, V> row = new LinkedHashMap<String, V>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			// The cast to V only satisfies the compiler. The value is always a String, or null for
			// SQL NULL.
			row.put(md.getColumnLabel(i).toLowerCase(), (V) rs.getString(i));
		}
		return row;
	}

	public static <V> Map<String, V> getSingleMap(String sql, List<?> params, String... dbIdentifier) {
		List<Map<String, V>> rows = getMultiMap(sql, params, dbIdentifier);
		// Runs the full query and keeps the first row. No rows give null, not an empty map.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * 第一列的值
	 */
	public static List<String> getSingleList(String sql, List<?> params, String... dbIdentifier) {
		// A SQL NULL in the first column appears as a null element.
		return query(sql, params, identifier(dbIdentifier), (rs, md) -> rs.getString(1));
	}

	/**
	 * 每行一个可追加的列表
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<List<T>> getMultiList(String sql, List<?> params, String... dbIdentifier) {
		return query(sql, params, identifier(dbIdentifier), (rs, md) -> {
			// Each row is a new ArrayList, so callers may add to it. The values are strings
			// whatever T is.
			List<T> row = new ArrayList<T>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.add((T) rs.getString(i));
			}
			return row;
		});
	}

	/**
	 * 每行一个对象：列 LAYOUT_ID 经属性 layoutId 的 setter 赋值（不区分大小写），没有 setter 的列忽略
	 */
	public static <T> List<T> getMultiObject(String sql, List<?> params, Class<T> clazz, String... dbIdentifier) {
		// Setters are keyed by lower-cased property name. A column label with its underscores
		// removed and lower-cased finds its setter: for example, LAYOUT_ID becomes layoutid and
		// matches setLayoutId.
		Map<String, Method> setters = new HashMap<String, Method>();
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getWriteMethod() != null) {
					setters.put(pd.getName().toLowerCase(), pd.getWriteMethod());
				}
			}
		} catch (Exception e) {
			// Introspection errors are thrown before any connection is opened.
			throw new IllegalStateException(e);
		}
		return query(sql, params, identifier(dbIdentifier), (rs, md) -> {
			// Needs an accessible no-argument constructor, and a new bean is made for each row.
			T bean = clazz.getDeclaredConstructor().newInstance();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				Method setter = setters.get(md.getColumnLabel(i).replace("_", "").toLowerCase());
				String value = rs.getString(i);
				// A SQL NULL, or a column with no matching setter, leaves that field at its
				// initial value.
				if (setter != null && value != null) {
					Object converted = convert(value, setter.getParameterTypes()[0]);
					// A null conversion comes from blank text for a non-text type or from an
					// unsupported type. It skips the setter, because passing null to a primitive
					// parameter makes invoke throw.
					if (converted != null) {
						setter.invoke(bean, converted);
					}
				}
			}
			return bean;
		});
	}

	private static Object convert(String value, Class<?> type) {
		// String and Object setters get the raw text, whether blank or not.
		if (type == String.class || type == Object.class) {
			return value;
		}
		// Blank text carries no number or flag, so for every other type it means no value.
		if (value.trim().isEmpty()) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			// Parsed through BigDecimal so that text such as 12.0 or 1E2 is accepted. The fraction
			// is dropped, so 12.7 gives 12, and values out of int range keep only their low 32
			// bits.
			return new BigDecimal(value.trim()).intValue();
		}
		if (type == long.class || type == Long.class) {
			return new BigDecimal(value.trim()).longValue();
		}
		if (type == double.class || type == Double.class) {
			// Malformed text throws NumberFormatException, and query turns it into
			// IllegalStateException.
			return Double.valueOf(value.trim());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(value.trim());
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(value.trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			// Gives true for 1 or, ignoring case, for true. Any other text, such as 0, Y or yes,
			// gives false.
			return "1".equals(value.trim()) || Boolean.parseBoolean(value.trim());
		}
		// Other types, such as dates, enums or short, are not converted, so the column is skipped.
		return null;
	}

	public static <T> T getSingleObject(String sql, List<?> params, Class<T> clazz, String... dbIdentifier) {
		List<T> rows = getMultiObject(sql, params, clazz, dbIdentifier);
		// Returns the first mapped object, or null when there are no rows.
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * 查询结果的行数
	 */
	public static int getRsCount(String sql, List<?> params, String... dbIdentifier) {
		// The SQL becomes a derived table, so it must be one complete SELECT with no trailing
		// semicolon.
		List<String> count = getSingleList("SELECT COUNT(*) FROM (" + sql + ") RS_COUNT", params, dbIdentifier);
		// COUNT(*) without GROUP BY yields exactly one row, and its text is parsed as an int.
		return Integer.parseInt(count.get(0));
	}

	/**
	 * 第 curpage 页（从1开始）的行，每页 pagemax 行
	 */
	public static <V> List<Map<String, V>> getPagingMap(String sql, List<?> params, int curpage, int pagemax,
			String... dbIdentifier) {
		// Copies the list so the caller's list stays unchanged and a null list can still take the
		// two paging values.
		List<Object> pageParams = params == null ? new ArrayList<Object>() : new ArrayList<Object>(params);
		pageParams.add(pagemax);
		// The two paging values are appended after the caller's parameters because they fill the
		// last two ? of the wrapped SQL. For example, curpage 3 and pagemax 20 give LIMIT 20
		// OFFSET 40, and a curpage of 0 or less is treated as page 1.
		pageParams.add((Math.max(curpage, 1) - 1) * pagemax);
		return getMultiMap("SELECT * FROM (" + sql + ") RS_PAGE LIMIT ? OFFSET ?", pageParams, dbIdentifier);
	}

	/**
	 * Runs on its own connection in autocommit mode. Any SQLException, including a failure to
	 * connect, is logged and gives false. The IllegalArgumentException for a database missing from
	 * the settings is not caught.
	 */
	public static boolean executeUpdate(String sql, List<?> params, String... dbIdentifier) {
		try (Connection conn = DBConfigInfoHelper.getConnection(identifier(dbIdentifier));
				PreparedStatement ps = conn.prepareStatement(dialect(sql))) {
			bind(ps, params);
			ps.executeUpdate();
			return true;
		} catch (SQLException e) {
			log.error("update failed: " + sql, e);
			return false;
		}
	}

	/**
	 * 在一个事务中按Map的顺序执行各SQL：值为null时无参数执行一次，为列表的列表时每个内层列表执行一次，
	 * 为平的列表时以该列表为参数执行一次；出错时回滚。
	 */
	public static boolean executeMultiUpdate(Map<String, ? extends List<?>> sqlParams, String... dbIdentifier) {
		try (Connection conn = DBConfigInfoHelper.getConnection(identifier(dbIdentifier))) {
			// With autocommit off, every statement belongs to one transaction that only commit
			// ends.
			conn.setAutoCommit(false);
			try {
				// Statements run in the map's iteration order, so callers pass a LinkedHashMap
				// when order matters.
				for (Map.Entry<String, ? extends List<?>> entry : sqlParams.entrySet()) {
					try (PreparedStatement ps = conn.prepareStatement(dialect(entry.getKey()))) {
						List<?> params = entry.getValue();
						if (params == null) {
							ps.executeUpdate();
						} else if (!params.isEmpty() && params.get(0) instanceof List) {
							for (Object row : params) {
								bind(ps, (List<?>) row);
								ps.executeUpdate();
							}
						} else if (!params.isEmpty()) {
							bind(ps, params);
							ps.executeUpdate();
						}
					}
				}
				conn.commit();
				return true;
			} catch (SQLException e) {
				// Undoes everything done since autocommit was switched off. If the rollback itself
				// fails, the outer catch logs it and returns false.
				conn.rollback();
				log.error("multi update rolled back", e);
				return false;
			}
		} catch (SQLException e) {
			// Reached when connecting, switching autocommit off or rolling back fails.
			log.error("multi update failed", e);
			return false;
		}
	}
}
