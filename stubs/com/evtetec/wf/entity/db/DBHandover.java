package com.evtetec.wf.entity.db;

/**
 * Stand-in for the workflow engine's handover row (TW_HZ_HANDOVERWORK).
 */
public class DBHandover {

	private String id;
	private String workid;
	private String trackid;
	private String olduser;
	private String newuser;
	private String preservepermissions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getTrackid() {
		return trackid;
	}

	public void setTrackid(String trackid) {
		this.trackid = trackid;
	}

	public String getOlduser() {
		return olduser;
	}

	public void setOlduser(String olduser) {
		this.olduser = olduser;
	}

	public String getNewuser() {
		return newuser;
	}

	public void setNewuser(String newuser) {
		this.newuser = newuser;
	}

	public String getPreservepermissions() {
		return preservepermissions;
	}

	public void setPreservepermissions(String preservepermissions) {
		this.preservepermissions = preservepermissions;
	}
}
