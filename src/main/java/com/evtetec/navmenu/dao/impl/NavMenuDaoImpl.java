/*
 * Reads menus and template paths for the navigation service, running each query against the
 * current context's tenant code. Authorized menus come either from the in-memory menu tree or from
 * an SQL query whose IN list is split into groups, and template lookups return rows as maps.
 */
package com.evtetec.navmenu.dao.impl;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.module.Menu;
import com.evtetec.navmenu.dao.INavMenuDao;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 导航菜单DAO类
 *
 */
@Repository
public class NavMenuDaoImpl implements INavMenuDao {

	@Override
	public List<Menu> getAuthMenus(List<String> authMenuIdList, boolean isCache) {
		// Cached path: IDs missing from the in-memory tree are skipped, and a menu already
		// collected (by equals) is not added again, so results follow the input order.
		if(isCache){
			List<Menu> menus = new ArrayList<Menu>();
			Tree tree = MemoryTree.getInstance().getMenuTree();
			for (String id : authMenuIdList) {
				if (tree.getNode(id) == null)
					continue;
				Menu menu = (Menu)tree.getNode(id);
				if(!menus.contains(menu)){
					menus.add(menu);
				}
			}
			return menus;
		}else{//不走缓存
			// Uncached path returns only active rows sorted by ORDER_NO, with one placeholder per
			// ID bound in list order; getMenu calls this only with a non-empty list.
			Context context = ContextFactory.getContext();
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * ");
			sql.append("FROM TS_HORIZON_MENU ");
			sql.append("WHERE ACTIVE='1' ");
			sql.append("AND (ID IN (");
			int iLen = authMenuIdList.size();
			for(int i=0; i<iLen; i++) {
				// Every 1000 placeholders the trailing comma is dropped and a new OR ID IN group
				// opens, so no single IN list holds more than 1000; for 2500 IDs the groups hold
				// 1000, 1000 and 500.
				if (i >= 1000 && i % 1000 == 0)
					sql.deleteCharAt(sql.lastIndexOf(",")).append(") OR ID IN (");
				sql.append("?,");
			}
			// Drops the last placeholder's comma and closes both the final IN list and the
			// enclosing parenthesis.
			sql.deleteCharAt(sql.lastIndexOf(",")).append(")) ORDER BY ORDER_NO");
			return Access.getMultiObject(sql.toString(), authMenuIdList, Menu.class, context.getTenantCode());
		}
	}

	@Override
	public List<Map<String, String>> getViewTemplateInfo(List<String> viewIds) {
		Context context = ContextFactory.getContext();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT V.ID,T.TEMPLATE_PATH ");
		sql.append("FROM TF_HORIZON_VIEW V,TF_HORIZON_TEMPLATE T ");
		sql.append("WHERE V.FILENAME = T.ID ");
		sql.append("AND V.ID IN (");
		int iLen = viewIds.size();
		// One placeholder per view ID, comma-separated, bound in list order.
		for (int i = 0; i < iLen; i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		sql.append(")");
		return Access.getMultiMap(sql.toString(), viewIds, context.getTenantCode());
	}

	@Override
	public List<Map<String, String>> getFormTemplateInfo(List<String> formIds) {
		Context context = ContextFactory.getContext();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT T.ID, A.TEMPLATE_PATH");
		// Form IDs from both form tables are merged, and a form whose OPENPATH is null or empty
		// falls back to a fixed template ID before the template join.
		sql.append(" FROM ( SELECT F.ID, CASE WHEN ( F.OPENPATH IS NULL OR F.OPENPATH = '' )" );
		sql.append(" THEN 'HZ2882f7535b25c901535b2a945e003c'");
		sql.append(" ELSE F.OPENPATH END AS OPENPATH" );
		sql.append(" FROM TF_HORIZON_FORM f" );
		sql.append(" UNION ");
		sql.append(" SELECT F.ID, CASE WHEN (F.OPENPATH IS NULL OR F.OPENPATH = '' ) THEN 'HZ2882f7535b25c901535b2a945e003c' ");
		sql.append(" ELSE F.OPENPATH END AS OPENPATH" );
		sql.append(" FROM TF_HORIZON_FORM_GRAPHICS F" );
		sql.append(" ) T ");
		sql.append(" INNER JOIN TF_HORIZON_TEMPLATE A ON T.OPENPATH = A.ID");
		sql.append(" WHERE T.ID IN (");
		int iLen = formIds.size();
		for (int i = 0; i < iLen; i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		sql.append(")");
		return Access.getMultiMap(sql.toString(), formIds, context.getTenantCode());
	}
}
