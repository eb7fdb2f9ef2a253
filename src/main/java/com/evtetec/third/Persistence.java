/*
 * Database access by SQL text, positional parameters and a database identifier; rows come back as
 * column-name maps or as objects of a given class, and paging takes a page number and page size.
 */
package com.evtetec.third;

import java.util.List;
import java.util.Map;

/**
 * 数据访问接口
 */
public interface Persistence {

	public int getRsCount(String sql, List<?> params, String dbIdentifier);

	public List<Map<String, Object>> getPagingMap(String sql, List<?> params, int curpage, int pagemax, String dbIdentifier);

	public Map<String, Object> getSingleMap(String sql, List<?> params, String dbIdentifier);

	public List<Map<String, Object>> getMultiMap(String sql, List<?> params, String dbIdentifier);

	public <T> List<T> getMultiObject(String sql, List<?> params, Class<T> clazz, String dbIdentifier);

	public boolean executeUpdate(String sql, List<?> params, String dbIdentifier);
}
