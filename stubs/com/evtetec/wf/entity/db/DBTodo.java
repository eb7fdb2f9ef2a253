package com.evtetec.wf.entity.db;

/**
 * Stand-in for the workflow engine's work-list row.
 */
public class DBTodo {

	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
}
