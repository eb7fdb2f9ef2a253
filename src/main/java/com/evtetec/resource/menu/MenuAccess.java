/*
 * Builds a one-level tree of the user's top-level menus in one category. It takes the full menu
 * tree from memory or from the tenant database and gathers the menu IDs the user may visit or has
 * designed. It then keeps only the matching direct children of the root.
 */
package com.evtetec.resource.menu;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.module.Menu;
import com.evtetec.permission.validate.DesignCreatorValidateImpl;
import com.evtetec.permission.validate.ResValidateImpl;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录用户的菜单
 */
public class MenuAccess {

	/**
	 * 根节点下为该类别中用户可访问或由其创建的顶层菜单；isCache 时取内存中的菜单，否则读数据库
	 */
	public Tree getMenuTree(String menuCategory, HttpServletRequest request, boolean isCache) {
		Context context = ContextFactory.getContext();
		String userId = context.getUserId();
		String dbIdentifier = context.getTenantCode();
		Tree menuTree = isCache ? MemoryTree.getInstance().getMenuTree()
				: MemoryTree.toMenuTree(MemoryTree.readMenus(dbIdentifier));
		// Access returns a new ArrayList, so the IDs of menus the user created can be appended to
		// it. Duplicate IDs do not affect contains.
		List<String> authMenuIds = new ResValidateImpl().getResList(userId, "MODULEMENU", "VISIT", dbIdentifier, isCache);
		authMenuIds.addAll(new DesignCreatorValidateImpl().getResList(userId, "TS_HORIZON_MENU", "DESIGN", dbIdentifier, isCache));
		Node root = new Node();
		Map<String, Menu> nodes = new HashMap<String, Menu>();
		// Only the root's direct children are checked, so nested menus never reach the new root on
		// their own.
		for (Object node : menuTree.getRootNode().getChildren()) {
			Menu menu = (Menu) node;
			if (Objects.equals(menuCategory, menu.getMenuCategory()) && authMenuIds.contains(menu.getId())) {
				root.getChildren().add(menu);
				// nodes indexes the kept menus by id for the new Tree.
				nodes.put(menu.getId(), menu);
			}
		}
		return new Tree(root, nodes);
	}
}
