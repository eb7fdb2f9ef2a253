package com.evtetec.module;

/**
 * 字典项
 */
public class Dict {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
