/*
 * Holds one layout as a mutable bean: four String fields and a list of LayoutArea, each read and
 * written only through a plain getter and setter with no checks.
 */
package com.evtetec.widgetapp.entity;

import java.util.List;

/**
 * 布局
 */
public class Layout {

	private String id;
	private String name;
	/**
	 * A String, not a number; nothing here ties it to the size of layoutAreas.
	 */
	private String layeroutCount;
	private String description;
	private List<LayoutArea> layoutAreas;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLayeroutCount() {
		return layeroutCount;
	}

	public void setLayeroutCount(String layeroutCount) {
		this.layeroutCount = layeroutCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<LayoutArea> getLayoutAreas() {
		return layoutAreas;
	}

	public void setLayoutAreas(List<LayoutArea> layoutAreas) {
		this.layoutAreas = layoutAreas;
	}
}
