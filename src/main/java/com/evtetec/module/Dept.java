/*
 * Department bean: Access.getMultiObject sets id from column ID and deptName from DEPT_NAME
 * through these setters.
 */
package com.evtetec.module;

/**
 * 部门
 */
public class Dept {

	private String id;
	private String deptName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
}
