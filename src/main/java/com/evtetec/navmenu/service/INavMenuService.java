package com.evtetec.navmenu.service;

import javax.servlet.http.HttpServletRequest;

/**
 * The request is kept per thread, so setRequest must be called on the same thread before getMenu.
 */
public interface INavMenuService {
	/**
	 * 设置HttpServletRequest
	 * @param request HttpServletRequest
	 */
	public void setRequest(HttpServletRequest request);
	/**
	 * 获取导航菜单
	 * @param menuCategory 用户权限树Key
	 * @return 导航菜单JSON数据
	 */
	public String getMenu(String menuCategory);
	/**
	 * 获取入口参数的绑定的文件路径信息
	 * @param urlType : 入口参数类型 form，view
	 * @param id :入口参数ID，form id，view id
	 * @return
	 */
	public String getTemplatePath(String urlType,String id);
}
