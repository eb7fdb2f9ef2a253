/*
 * resType is written into the SQL as a table name, so it must name a table with ID and CREATOR
 * columns, and only userId is bound. operType and isCache do not change the result.
 */
package com.evtetec.permission.validate;

import com.evtetec.db.Access;

import java.util.Collections;
import java.util.List;

/**
 * 设计者权限：resType 所指表中由该用户创建（CREATOR）的行
 */
public class DesignCreatorValidateImpl implements ResValidateInteface {

	@Override
	public List<String> getResList(String userId, String resType, String operType, String dbIdentifier, boolean isCache) {
		return Access.getSingleList("SELECT ID FROM " + resType + " WHERE CREATOR = ?", Collections.singletonList(userId),
				dbIdentifier);
	}
}
