package com.evtetec.navmenu.dao;

import com.evtetec.module.Menu;

import java.util.List;
import java.util.Map;

/**
 * Contract for loading menu records and the template paths bound to views and forms; every method
 * takes a list of IDs to match.
 */
public interface INavMenuDao {
	/**
	 * 根据用户拥有权限的菜单ID来获取并组装用户菜单权限树
	 * @param authMenuIdList 用户拥有的菜单ID
	 * @param isCache 是否启用缓存
	 * @return List<Menu>
	 */
	public List<Menu> getAuthMenus(List<String> authMenuIdList, boolean isCache);
	/**
	 * 获取视图绑定的文件路径信息
	 * @param viewIds
	 * @return
	 */
	public List<Map<String,String>> getViewTemplateInfo(List<String> viewIds);
	/**
	 * 获取表单绑定的文件路径信息
	 * @param formIds
	 * @return
	 */
	public List<Map<String,String>> getFormTemplateInfo(List<String> formIds);
}
