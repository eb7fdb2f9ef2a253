package com.evtetec.widgetapp.dao;

import com.evtetec.widgetapp.entity.Custom;
import com.evtetec.widgetapp.entity.CustomWidget;

import java.util.List;
import java.util.Map;

/**
 * 用户自定义自定义Dao层接口
 * 
 * 
 */
public interface ICustomDao {

	/**
	 * 保存自定义页面数据
	 * @param custom 自定义对象
	 * @param customWidgets 自定义界面上的插件列表
	 * @return 保存成功返回true、保存失败返回false
	 */
	public boolean saveCustom(Custom custom, List<CustomWidget> customWidgets,String dbIdentifier);

	/**
	 * 更新自定义页面数据
	 * @param custom 自定义对象
	 * @param customWidgets 自定义界面上的插件列表
	 * @return 保存成功返回true、保存失败返回false
	 */
	public boolean updateCustom(Custom custom, List<CustomWidget> customWidgets,String dbIdentifier);

	/**
	 * 用户角色或个人，获取自定义页面信息
	 * @param objectId 角色ID或个人ID
	 * @param scope 针对个人user 或者 角色role
	 * @return 返回自定义对象
	 */
	public Custom getCustomByObjectId(String objectId, String scope,String dbIdentifier);

	/**
	 * 获取自定义对象上的插件列表
	 * @param customId 自定义ID
	 * @return 自定义对象上的插件列表
	 */
	public List<CustomWidget> getCustomWidgetByCustomId(String customId,String dbIdentifier);

	/**
	 * 获取针对所有用户的自定义对象
	 * @return 针对所有用户的自定义对象
	 */
	public List<Custom> whetherByPublic(String dbIdentifier);

	/**
	 * 检查自定义对象是否存在相同的角色或者用户
	 * @param objectId 用户ID或角色ID
	 * @param customId 自定义对象ID,用于检验是新增或者修改(新增ID是唯一存在,而修改可能存在)
	 * @return 自定义对象列表
	 */
	public List<Custom> whetherByObjectId(String[] objectId, String customId,String dbIdentifier);

	/**
	 * 检查自定义对象是否存在当前这个布局
	 * @param layoutId  布局ID
	 * @return 自定义对象列表
	 */
	public List<Custom> whetherLayoutByLayoutId(String layoutId,String dbIdentifier);

	/**
	 * 检查自定义对象的插件列表中是否存在当前的插件
	 * @param widgetId  插件ID
	 * @return 自定义对象插件列表
	 */
	public List<CustomWidget> whetherWidgetByWidgetId(String widgetId,String dbIdentifier);

	/**
	 * 删除自定义对象（以角色或者用户的权限进行删除）
	 * @param customId   自定义对象ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delCustomById(String customId,String dbIdentifier);

	/**
	 * 检查插件是否在自定义条形上
	 * @param widgetId 插件ID
	 * @return 插件列表对象
	 */
	public List<Map<String, String>> getCustomByWidgetId(String widgetId,String dbIdentifier);

	/**
	 * 根据CUSTOMID批量删除自定义插件
	 * @param customIds 自定义插件ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delCustomWidgetByWidgetId(String[] customIds,String dbIdentifier);

	/**
	 * 删除自定义插件
	 * @param customWidgetId 自定义插件ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delCustomWidgetById(String customWidgetId,String dbIdentifier);

}
