package com.evtetec.wf.api.bean;

import java.util.List;

/**
 * Stand-in for the workflow engine's list query: who asks, the filter and the page.
 */
public class TodoPara {

	private String userid;
	private String alluserid;
	private String identifier;
	private String tenantid;
	private String where;
	private List para;
	private int pageNum;
	private int pageSize;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAlluserid() {
		return alluserid;
	}

	public void setAlluserid(String alluserid) {
		this.alluserid = alluserid;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTenantid() {
		return tenantid;
	}

	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public List getPara() {
		return para;
	}

	public void setPara(List para) {
		this.para = para;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
