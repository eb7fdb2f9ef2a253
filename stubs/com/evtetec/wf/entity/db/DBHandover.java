package com.evtetec.wf.entity.db;

/**
 * Stand-in for the workflow engine's handover row.
 */
public class DBHandover {

	private String workid;

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}
}
