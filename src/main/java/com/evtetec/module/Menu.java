/*
 * Menu bean that is also a tree Node, so it can hang under a tree root and MenuAccess can cast the
 * root's children back to Menu. Its setters follow the column matching of Access.getMultiObject,
 * for example MENU_CATEGORY to setMenuCategory. menuCategory is compared with the requested
 * category when a user's menu tree is built.
 */
package com.evtetec.module;

import com.evtetec.util.tree.Node;

/**
 * 菜单：TS_HORIZON_MENU 的一行
 */
public class Menu extends Node {

	private String id;
	private String parentId;
	private String name;
	private String link;
	private String urltype;
	private String menuCategory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUrltype() {
		return urltype;
	}

	public void setUrltype(String urltype) {
		this.urltype = urltype;
	}

	public String getMenuCategory() {
		return menuCategory;
	}

	public void setMenuCategory(String menuCategory) {
		this.menuCategory = menuCategory;
	}
}
