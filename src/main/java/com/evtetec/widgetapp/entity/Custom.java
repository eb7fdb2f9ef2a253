/*
 * Plain data holder for a customization: its layout, scope, description, object ID and widgets,
 * with no behaviour of its own.
 */
package com.evtetec.widgetapp.entity;

import java.util.List;

/**
 * 定制
 */
public class Custom {

	private String id;
	private String layoutId;
	private String scope;
	private String description;
	private String objectId;
	/**
	 * The setter stores the caller's list and the getter returns that same list, so changes on
	 * either side are shared.
	 */
	private List<CustomWidget> customWidgets;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public List<CustomWidget> getCustomWidgets() {
		return customWidgets;
	}

	public void setCustomWidgets(List<CustomWidget> customWidgets) {
		this.customWidgets = customWidgets;
	}
}
