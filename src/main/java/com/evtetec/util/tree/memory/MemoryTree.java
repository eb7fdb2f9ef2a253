/*
 * Keeps each tenant's active menus in memory, read from TS_HORIZON_MENU the first time that tenant
 * asks. Each getMenuTree call builds a fresh Tree from copies of them.
 */
package com.evtetec.util.tree.memory;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Menu;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Node;
import com.evtetec.util.tree.Tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeanUtils;

/**
 * 内存中的菜单：各租户的启用菜单在首次使用时读入并保留
 */
public class MemoryTree {

	private static final MemoryTree INSTANCE = new MemoryTree();

	/**
	 * Keyed by tenant code, which readMenus also uses as the database identifier.
	 */
	private final Map<String, List<Menu>> menus = new ConcurrentHashMap<String, List<Menu>>();

	public static MemoryTree getInstance() {
		return INSTANCE;
	}

	/**
	 * 当前租户的菜单树，由内存中菜单的副本组成（调用者可修改节点而不影响内存中的菜单）
	 */
	public Tree getMenuTree() {
		List<Menu> copies = new ArrayList<Menu>();
		// computeIfAbsent on a ConcurrentHashMap loads a tenant's menus at most once, even under
		// concurrent calls.
		for (Menu menu : menus.computeIfAbsent(ContextFactory.getContext().getTenantCode(), MemoryTree::readMenus)) {
			Menu copy = new Menu();
			// copyProperties makes shallow copies: each copy is a separate Menu but shares any
			// object-valued property.
			BeanUtils.copyProperties(menu, copy);
			copies.add(copy);
		}
		return toMenuTree(copies);
	}

	/**
	 * 数据库中的启用菜单，按 ORDER_NO 排序
	 */
	public static List<Menu> readMenus(String dbIdentifier) {
		return Access.getMultiObject("SELECT * FROM TS_HORIZON_MENU WHERE ACTIVE = '1' ORDER BY ORDER_NO", null,
				Menu.class, dbIdentifier);
	}

	/**
	 * 菜单树：各菜单可按ID查找，没有上级的菜单挂在根节点下；菜单节点本身不带下级（下级按 parentId 取）
	 */
	public static Tree toMenuTree(List<Menu> menus) {
		Node root = new Node();
		Map<String, Menu> nodes = new LinkedHashMap<String, Menu>();
		for (Menu menu : menus) {
			nodes.put(menu.getId(), menu);
			if (!StringUtil.hasValue(menu.getParentId())) {
				root.getChildren().add(menu);
			}
		}
		return new Tree(root, nodes);
	}
}
