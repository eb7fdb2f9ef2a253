package com.evtetec.resource.menu;

import com.evtetec.util.tree.Tree;

import javax.servlet.http.HttpServletRequest;

public class MenuAccess {

	public Tree getMenuTree(String menuCategory, HttpServletRequest request, boolean isCache) {
		throw new UnsupportedOperationException("not written yet");
	}
}
