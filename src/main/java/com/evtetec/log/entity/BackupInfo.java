/*
 * Plain holder passed to OperatorLogFactory. The user and time fields fill the BACK_ columns of
 * every backed-up row, and dbIdentifier selects the database the backup runs on.
 */
package com.evtetec.log.entity;

/**
 * 日志备份信息：备份人、备份时间及数据库标识
 */
public class BackupInfo {

	private String backUserid;
	private String backUsername;
	/**
	 * Stored and bound as text, so its format is whatever the caller sets.
	 */
	private String backTime;
	private String dbIdentifier;

	public String getBackUserid() {
		return backUserid;
	}

	public void setBackUserid(String backUserid) {
		this.backUserid = backUserid;
	}

	public String getBackUsername() {
		return backUsername;
	}

	public void setBackUsername(String backUsername) {
		this.backUsername = backUsername;
	}

	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public String getDbIdentifier() {
		return dbIdentifier;
	}

	public void setDbIdentifier(String dbIdentifier) {
		this.dbIdentifier = dbIdentifier;
	}
}
