/*
 * Implements Persistence by passing each call straight to the static Access method of the same
 * name with the same arguments, adding no checks or conversion; ThirdAdapterFactory creates a new
 * instance per call.
 */
package com.evtetec.third.impl;

import com.evtetec.db.Access;
import com.evtetec.third.Persistence;

import java.util.List;
import java.util.Map;

/**
 * 数据访问：委托 Access
 */
public class PersistenceImpl implements Persistence {

	@Override
	public int getRsCount(String sql, List<?> params, String dbIdentifier) {
		return Access.getRsCount(sql, params, dbIdentifier);
	}

	@Override
	public List<Map<String, Object>> getPagingMap(String sql, List<?> params, int curpage, int pagemax, String dbIdentifier) {
		// curpage and pagemax go to Access unchanged; how pages are counted is decided there.
		return Access.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	@Override
	public Map<String, Object> getSingleMap(String sql, List<?> params, String dbIdentifier) {
		return Access.getSingleMap(sql, params, dbIdentifier);
	}

	@Override
	public List<Map<String, Object>> getMultiMap(String sql, List<?> params, String dbIdentifier) {
		return Access.getMultiMap(sql, params, dbIdentifier);
	}

	@Override
	public <T> List<T> getMultiObject(String sql, List<?> params, Class<T> clazz, String dbIdentifier) {
		return Access.getMultiObject(sql, params, clazz, dbIdentifier);
	}

	@Override
	public boolean executeUpdate(String sql, List<?> params, String dbIdentifier) {
		// The boolean comes from Access as is.
		return Access.executeUpdate(sql, params, dbIdentifier);
	}
}
