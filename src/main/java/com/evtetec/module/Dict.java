/*
 * Dictionary entry bean that Access fills from TS_HORIZON_DICT rows. Column PARENT_ID reaches
 * setParentId because underscores are dropped and case is ignored, and parentId holds the id of
 * the parent entry.
 */
package com.evtetec.module;

/**
 * 字典项
 */
public class Dict {

	private String id;
	private String code;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
