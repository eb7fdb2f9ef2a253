/*
 * Looks up dictionary entries on the current tenant's database and maps each row onto Dict by
 * column name through Access.
 */
package com.evtetec.dict;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dict;

import java.util.Collections;
import java.util.List;

/**
 * 数据字典（TS_HORIZON_DICT），在当前租户的数据库上
 */
public class DictUtil {

	/**
	 * 编码为code的字典项下的字典项
	 */
	public static List<Dict> getLowerDictsByCode(String code) {
		// A self-join where P is the parent matched by code and D its direct children, sorted by
		// child code. An unknown code gives an empty list.
		return Access.getMultiObject("SELECT D.* FROM TS_HORIZON_DICT D JOIN TS_HORIZON_DICT P ON D.PARENT_ID = P.ID"
				+ " WHERE P.CODE = ? ORDER BY D.CODE", Collections.singletonList(code), Dict.class,
				ContextFactory.getContext().getTenantCode());
	}

	public static Dict getDictById(String id) {
		// Columns without a matching Dict setter are ignored, and a missing id gives null.
		return Access.getSingleObject("SELECT * FROM TS_HORIZON_DICT WHERE ID = ?", Collections.singletonList(id),
				Dict.class, ContextFactory.getContext().getTenantCode());
	}
}
