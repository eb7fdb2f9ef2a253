package com.evtetec.widgetapp.dao;

import com.evtetec.module.Role;
import com.evtetec.widgetapp.entity.Widget;

import java.util.List;

/**
 * 插件配置Dao层接口
 * 
 * 
 */
public interface IWidgetDao {

	/**
	 * 根据分组ID获取插件列表
	 * @param groupId 插件分组ID
	 * @return 接返回指定分组ID的插件列表
	 */
	public List<Widget> getWidgetsByGroupId(String groupId,String dbIdentifier);
	/**
	 * 检查相同编码的插件是否存在
	 * @param id 插件ID 
	 * @param code 插件编码
	 * @return 插件列表对象
	 */
	public List<Widget> getWethersByCode(String code, String id,String dbIdentifier);
	/**
	 * 根据插件ID，删除插件
	 * @param id 插件ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delWidgetById(String id,String dbIdentifier);
	/**
	 * 根据角色或用户获取可看到的插件信息列表
	 * @param auth 权限类型（角色或者用户），用作字段名前缀
	 * @param objectId 角色Id或者用户Id
	 * @return 可见当前角色或当前用户可见的插件信息列表
	 */
	public List<Widget> getWidgetsByParam(String auth, String objectId,String dbIdentifier);
	/**
	 * 根据插件ID，获取插件配置信息
	 * @param id 插件ID
	 * @return 插件配置信息
	 */
	public Widget getWidgetById(String id,String dbIdentifier);
	/**
	 * 根据Widget IDs获取插件配置信息
	 * @param widgetIds 插件ID数组
	 * @return 插件信息列表
	 */
	public List<Widget> getWidgetByIds(String[] widgetIds,String dbIdentifier);
	
	/**
	 * Returns roles whose ROLE_CLASS is 'app_role' from the database named by dbIdentifier. The
	 * result is mapped to the shared Role module type rather than a widget entity, so callers get
	 * role records without any widget data attached.
	 */
	public List<Role> getRoles(String dbIdentifier);
}
