/*
 * Reads one department by id from the current tenant's database, and Access maps the two selected
 * columns onto Dept.
 */
package com.evtetec.organization.dept;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Dept;

import java.util.Collections;

/**
 * 部门操作，在当前租户的数据库上
 */
public class DeptOperImpl {

	/**
	 * 部门，不存在时为null
	 */
	public Dept getDeptByID(String id) {
		return Access.getSingleObject("SELECT ID, DEPT_NAME FROM TO_HORIZON_DEPT WHERE ID = ?",
				Collections.singletonList(id), Dept.class, ContextFactory.getContext().getTenantCode());
	}
}
