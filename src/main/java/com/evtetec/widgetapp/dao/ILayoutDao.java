package com.evtetec.widgetapp.dao;

import com.evtetec.widgetapp.entity.Layout;
import com.evtetec.widgetapp.entity.LayoutArea;

import java.util.List;

/**
 * 自定义插件布局Dao层接口
 * 
 * 
 */
public interface ILayoutDao {

	/**
	 * 获取所有布局信息
	 * @return 布局信息列表
	 */
	public List<Layout> getAllLayout(String dbIdentifier) ;
	/**
	 * 根据ID获取布局信息
	 * @param id 布局ID
	 * @return 布局信息
	 */
	public Layout getLayoutById(String id,String dbIdentifier) ;
	/**
	 * 根据布局ID获取布局区域信息
	 * @param layoutId 布局ID
	 * @return 布局区域信息列表
	 */
	public List<LayoutArea> getLayoutsAreaByLayoutId(String layoutId,String dbIdentifier) ;
	/**
	 * 保存自定义布局信息 
	 * @param layout 自定义布局对象
	 * @param params
	 * @return 保存成功返回true、保存失败返回false
	 */
	public boolean saveLayout(Layout layout, List<List<String>> params,String dbIdentifier) ;

	/**
	 * 更新自定义布局信息
	 * @param layout 布局对象
	 * @param params  需要更新的字段
	 * @return 更新成功返回true、更新失败返回false
	 */
	public boolean updateLayout(Layout layout, List<List<String>> params,String dbIdentifier) ;

	/**
	 * 根据布局ID删除布局信息
	 * @param layoutId 布局ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delLayoutById(String layoutId,String dbIdentifier) ;
}
