package com.evtetec.widgetapp.entity;

/**
 * 布局区域
 */
public class LayoutArea {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
