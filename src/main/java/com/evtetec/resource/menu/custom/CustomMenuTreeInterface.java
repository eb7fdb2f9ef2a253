package com.evtetec.resource.menu.custom;

import javax.servlet.http.HttpServletRequest;

/**
 * URLTYPE 为 XML 的菜单，其下级菜单由链接所指的类生成
 */
public interface CustomMenuTreeInterface {

	/**
	 * 下级菜单的 JSON 数组文本
	 */
	public String genCustomMenuTreeXml(HttpServletRequest request);
}
