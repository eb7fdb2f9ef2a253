package com.evtetec.widgetapp.dao.impl;

import com.evtetec.db.Access;
import com.evtetec.module.Role;
import com.evtetec.widgetapp.dao.IWidgetDao;
import com.evtetec.widgetapp.entity.Widget;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 插件配置Dao层接口实现类
 * 
 * 
 */
@Repository
public class WidgetDaoImpl implements IWidgetDao {

	/**
	 * 根据分组ID获取插件列表
	 * @param groupId 插件分组ID
	 * @return 接返回指定分组ID的插件列表
	 */
	@Override
	public List<Widget> getWidgetsByGroupId(String groupId, String dbIdentifier) {
		String sql = "SELECT * FROM TO_HORIZON_WIDGET WHERE GROUP_ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(groupId);
		return Access.getMultiObject(sql, lstConditions, Widget.class, dbIdentifier);
	}

	/**
	 * 检查相同编码的插件是否存在
	 * @param id 插件ID 
	 * @param code 插件编码
	 * @return 插件列表对象
	 */
	@Override
	public List<Widget> getWethersByCode(String code, String id, String dbIdentifier) {
		// Finds widgets already using this code. When editing, passing the widget's own id
		// excludes that row, so the widget is not reported as a duplicate of itself.
		String sql = "SELECT * FROM TO_HORIZON_WIDGET WHERE CODE =?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(code);
		if(id!=null&& !"".equals(id)){
			sql+=" AND ID<>?";
			lstConditions.add(id);
		}
		return Access.getMultiObject(sql, lstConditions, Widget.class, dbIdentifier);
	}


	/**
	 * 根据插件ID，删除插件
	 * @param id 插件ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	@Override
	public boolean delWidgetById(String id, String dbIdentifier) {
		String sql = "DELETE FROM TO_HORIZON_WIDGET WHERE ID =?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(id);
		return Access.executeUpdate(sql, lstConditions, dbIdentifier);
	}

	/**
	 * 根据角色或用户获取可看到的插件信息列表
	 * @param auth 权限类型（角色或者用户），用作字段名前缀
	 * @param objectId 角色Id或者用户Id
	 * @return 可见当前角色或当前用户可见的插件信息列表
	 */
	@Override
	public List<Widget> getWidgetsByParam(String auth, String objectId, String dbIdentifier) {
		String sql = "SELECT * FROM TO_HORIZON_WIDGET WHERE AUTH=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add("public");
		// auth is concatenated into a column name, so it is only used when it matches letters,
		// digits and underscores. For example, "role" produces the column ROLE_ID, whose ids are
		// joined by ";", each with or without a prefix such as "U_". The id must be a whole entry,
		// so "5" matches "5" or "U_5" but not "15".
		if(objectId!=null&&!"".equals(objectId)&&auth!=null&&auth.matches("[A-Za-z0-9_]+")){
			String column = "HZSQL_CONCAT(';',"+auth.toUpperCase()+"_ID,';')";
			sql+=" OR "+column+" like ? OR "+column+" like ?";
			lstConditions.add("%;"+objectId+";%");
			lstConditions.add("%;_\\_"+objectId+";%");
		}

		return Access.getMultiObject(sql, lstConditions, Widget.class, dbIdentifier);
	}

	/**
	 * 根据插件ID，获取插件配置信息
	 * @param id 插件ID
	 * @return 插件配置信息
	 */
	@Override
	public Widget getWidgetById(String id, String dbIdentifier) {
		String sql = "SELECT * FROM TO_HORIZON_WIDGET WHERE ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(id);
		return Access.getSingleObject(sql, lstConditions, Widget.class, dbIdentifier);
	}

	/**
	 * 根据Widget IDs获取插件配置信息
	 * @param widgetIds 插件ID数组
	 * @return 插件信息列表
	 */
	public List<Widget> getWidgetByIds(String[] widgetIds, String dbIdentifier) {
		String sql = "SELECT * FROM TO_HORIZON_WIDGET ";
		List<String> lstConditions = new ArrayList<String>();
		// Each id adds one placeholder, so two ids give "WHERE ID in(?,?)". A null or empty array
		// leaves no WHERE clause and selects every widget.
		if (widgetIds != null && widgetIds.length > 0) {
			sql += " WHERE ID in(";
			for (int i = 0; i < widgetIds.length; i++) {
				if (i == 0) {
					sql += "?";
				} else {
					sql += ",?";
				}
				lstConditions.add(widgetIds[i]);
			}
			sql += ")";
		}
		return Access.getMultiObject(sql, lstConditions, Widget.class, dbIdentifier);
	}

	@Override
	public List<Role> getRoles(String dbIdentifier) {
		String sql = "SELECT * FROM TO_HORIZON_ROLE WHERE ROLE_CLASS='app_role'";
		List<String> lstConditions = new ArrayList<String>();
		return Access.getMultiObject(sql, lstConditions, Role.class, dbIdentifier);
	}
}
