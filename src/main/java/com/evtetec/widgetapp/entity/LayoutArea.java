/*
 * Holds one area of a layout as a mutable bean of seven String fields, each stored and returned
 * unchanged by its getter and setter, with no validation.
 */
package com.evtetec.widgetapp.entity;

/**
 * 布局区域
 */
public class LayoutArea {

	private String id;
	private String sequence;
	private String xs;
	private String sm;
	private String md;
	private String lg;
	/**
	 * A plain id String with no link to a Layout object; Layout keeps its areas in its own list,
	 * and nothing here keeps the two in step.
	 */
	private String layeroutId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getXs() {
		return xs;
	}

	public void setXs(String xs) {
		this.xs = xs;
	}

	public String getSm() {
		return sm;
	}

	public void setSm(String sm) {
		this.sm = sm;
	}

	public String getMd() {
		return md;
	}

	public void setMd(String md) {
		this.md = md;
	}

	public String getLg() {
		return lg;
	}

	public void setLg(String lg) {
		this.lg = lg;
	}

	public String getLayeroutId() {
		return layeroutId;
	}

	public void setLayeroutId(String layeroutId) {
		this.layeroutId = layeroutId;
	}
}
