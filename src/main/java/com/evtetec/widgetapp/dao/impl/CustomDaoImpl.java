/*
 * Stores and queries per-user, per-role and public page customisations in TO_HORIZON_CUSTOM,
 * together with the widget placements in TO_HORIZON_CUSTOM_WIDGET that point to them through
 * CUSTOM_ID. Each method builds an SQL string with "?" placeholders and a matching list of String
 * values, then passes both with the dbIdentifier to the static Access helper. Writes that need
 * several statements put each SQL string as a key in a LinkedHashMap, with one parameter row per
 * execution as its value. The map iterates in insertion order, and because the SQL text is the
 * key, two statements with identical text cannot both be queued. OBJECT_ID holds ";"-separated
 * ids, so lookups wrap it in ";" before matching with LIKE.
 */
package com.evtetec.widgetapp.dao.impl;

import com.evtetec.db.Access;
import com.evtetec.widgetapp.dao.ICustomDao;
import com.evtetec.widgetapp.entity.Custom;
import com.evtetec.widgetapp.entity.CustomWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 用户自定义插件Dao层实现类
 * 
 * 
 */
@Repository
public class CustomDaoImpl implements ICustomDao {

	/**
	 * 保存自定义页面数据
	 * @param custom 自定义对象
	 * @param customWidgets 自定义界面上的插件列表
	 * @return 保存成功返回true、保存失败返回false
	 */
	public boolean saveCustom(Custom custom, List<CustomWidget> customWidgets,String dbIdentifier) {

		String sqlCustom = "INSERT INTO TO_HORIZON_CUSTOM(ID,LAYOUT_ID,SCOPE,DESCRIPTION,OBJECT_ID) VALUES(?,?,?,?,?)";
		String sqlCustomWidget = "INSERT INTO TO_HORIZON_CUSTOM_WIDGET(ID,LAYOUT_AREA_ID,WIDGET_ID,CUSTOM_ID,SEQUENCE) VALUES(?,?,?,?,?)";

		// The custom row is put into the map before the widget rows, so the parent comes first in
		// the insertion order handed to executeMultiUpdate.
		LinkedHashMap<String, List<List<String>>> mapSql = new LinkedHashMap<String, List<List<String>>>();
		List<List<String>> lstcustomListParams = new ArrayList<List<String>>();
		List<List<String>> lstcustomWidgetListParams = new ArrayList<List<String>>();

		List<String> lstcustomParam = new ArrayList<String>();
		// Values are added in the column order of sqlCustom (ID, LAYOUT_ID, SCOPE, DESCRIPTION,
		// OBJECT_ID); reordering either side shifts every value into the wrong column.
		lstcustomParam.add(custom.getId());
		lstcustomParam.add(custom.getLayoutId());
		lstcustomParam.add(custom.getScope());
		lstcustomParam.add(custom.getDescription());
		lstcustomParam.add(custom.getObjectId());
		lstcustomListParams.add(lstcustomParam);
		mapSql.put(sqlCustom, lstcustomListParams);

		// With a null or empty widget list only the custom row is inserted, because the widget
		// statement never enters the map.
		if (customWidgets != null && !customWidgets.isEmpty()) {
			for (CustomWidget cw : customWidgets) {
				List<String> lstcustomWidgetParams = new ArrayList<String>();
				lstcustomWidgetParams.add(cw.getId());
				lstcustomWidgetParams.add(cw.getLayoutAreaId());
				lstcustomWidgetParams.add(cw.getWidgetId());
				// The link to the parent comes from each widget's own customId, not from
				// custom.getId(), so callers must set it to the new custom's id.
				lstcustomWidgetParams.add(cw.getCustomId());
				lstcustomWidgetParams.add(cw.getSequence());
				lstcustomWidgetListParams.add(lstcustomWidgetParams);
			}
			mapSql.put(sqlCustomWidget, lstcustomWidgetListParams);
		}

		return Access.executeMultiUpdate(mapSql, dbIdentifier);
	}

	/**
	 * 更新自定义页面数据
	 * @param custom 自定义对象
	 * @param customWidgets 自定义界面上的插件列表
	 * @return 保存成功返回true、保存失败返回false
	 */
	public boolean updateCustom(Custom custom, List<CustomWidget> customWidgets,String dbIdentifier) {

		// The whole widget set is replaced rather than compared: the custom row is updated, every
		// placement for its id is deleted, and the given list is inserted again.
		String sqlCustom = "UPDATE TO_HORIZON_CUSTOM SET SCOPE=?,LAYOUT_ID=?,DESCRIPTION=?,OBJECT_ID=? WHERE ID=?";
		String sqlCustomWidget_del = "DELETE FROM TO_HORIZON_CUSTOM_WIDGET WHERE CUSTOM_ID=?";
		String sqlCustomWidget_add = "INSERT INTO TO_HORIZON_CUSTOM_WIDGET(ID,LAYOUT_AREA_ID,WIDGET_ID,CUSTOM_ID,SEQUENCE) VALUES(?,?,?,?,?)";

		LinkedHashMap<String, List<List<String>>> mapSql = new LinkedHashMap<String, List<List<String>>>();

		List<List<String>> lstcustomListParams = new ArrayList<List<String>>();
		List<String> lstcustomParams = new ArrayList<String>();
		// The SET columns come first and ID comes last, matching the placeholder order SCOPE,
		// LAYOUT_ID, DESCRIPTION, OBJECT_ID, then WHERE ID.
		lstcustomParams.add(custom.getScope());
		lstcustomParams.add(custom.getLayoutId());
		lstcustomParams.add(custom.getDescription());
		lstcustomParams.add(custom.getObjectId());
		lstcustomParams.add(custom.getId());
		lstcustomListParams.add(lstcustomParams);

		List<List<String>> lstcustomWidgetListParams_del = new ArrayList<List<String>>();
		List<String> lstcustomWidgetParams_del = new ArrayList<String>();
		lstcustomWidgetParams_del.add(custom.getId());
		lstcustomWidgetListParams_del.add(lstcustomWidgetParams_del);

		mapSql.put(sqlCustom, lstcustomListParams);
		// The delete is queued before the insert so the fresh placements are not removed with the
		// old ones; if customWidgets is null or empty, the delete still runs and the custom ends
		// up with no widgets.
		mapSql.put(sqlCustomWidget_del, lstcustomWidgetListParams_del);

		List<List<String>> lstcustomWidgetListParams_add = new ArrayList<List<String>>();
		if (customWidgets != null && !customWidgets.isEmpty()) {
			for (CustomWidget cw : customWidgets) {
				List<String> lstcustomWidgetParams = new ArrayList<String>();
				lstcustomWidgetParams.add(cw.getId());
				lstcustomWidgetParams.add(cw.getLayoutAreaId());
				lstcustomWidgetParams.add(cw.getWidgetId());
				lstcustomWidgetParams.add(cw.getCustomId());
				lstcustomWidgetParams.add(cw.getSequence());
				lstcustomWidgetListParams_add.add(lstcustomWidgetParams);
			}
			mapSql.put(sqlCustomWidget_add, lstcustomWidgetListParams_add);
		}
		return Access.executeMultiUpdate(mapSql, dbIdentifier);
	}

	/**
	 * 用户角色或个人，获取自定义页面信息
	 * @param objectId 角色ID或个人ID
	 * @param scope 针对个人user 或者 角色role
	 * @return 返回自定义对象
	 */
	public Custom getCustomByObjectId(String objectId, String scope,String dbIdentifier) {
		String sql = "";
		List<String> lstConditions = new ArrayList<String>();
		// A null or empty objectId ignores scope and falls through to the public custom, with no
		// parameters.
		if (objectId != null && !"".equals(objectId)) {
			sql = "SELECT * FROM TO_HORIZON_CUSTOM WHERE OBJECT_ID ";

			if ("role".equals(scope)) {
				// 多个角色ID以分号分隔
				String[] roleIds = objectId.split(";");
				sql += "IN(";
				for (int i = 0; i < roleIds.length; i++) {
					if (i == 0) {
						sql += "?";
					} else {
						sql += ",?";
					}
					lstConditions.add(roleIds[i]);
				}
				sql += ")";
			} else {
				// One whole ";"-separated entry, with or without its prefix: "5" finds "U_5", not "U_15".
				sql = "SELECT * FROM TO_HORIZON_CUSTOM WHERE HZSQL_CONCAT(';',OBJECT_ID,';') like ? OR HZSQL_CONCAT(';',OBJECT_ID,';') like ?";
				// Any scope other than "role", null included, takes this branch; the first pattern
				// finds the id anywhere in a list, for example "5" in the OBJECT_ID "3;5;8".
				lstConditions.add("%;" + objectId + ";%");
				lstConditions.add("%;_\\_" + objectId + ";%");
			}
		} else {
			sql = "SELECT * FROM TO_HORIZON_CUSTOM WHERE SCOPE='public'";
		}
		// The same lstConditions list serves every branch and stays empty for the public query,
		// which has no placeholders.
		return Access.getSingleObject(sql, lstConditions, Custom.class, dbIdentifier);
	}

	/**
	 * 获取自定义对象上的插件列表
	 * @param customId 自定义ID
	 * @return 自定义对象上的插件列表
	 */
	public List<CustomWidget> getCustomWidgetByCustomId(String customId,String dbIdentifier) {
		// Placements come back ordered by SEQUENCE, the fifth value written for each row by
		// saveCustom and updateCustom.
		String sql = "SELECT * FROM TO_HORIZON_CUSTOM_WIDGET WHERE CUSTOM_ID=? ORDER BY SEQUENCE ";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(customId);
		return Access.getMultiObject(sql, lstConditions, CustomWidget.class, dbIdentifier);
	}

	/**
	 * 获取针对所有用户的自定义对象
	 * @return 针对所有用户的自定义对象
	 */
	public List<Custom> whetherByPublic(String dbIdentifier) {
		// This runs the same query as getCustomByObjectId with an empty id, but returns every
		// matching row as a list instead of a single object.
		String sql = "SELECT * FROM TO_HORIZON_CUSTOM WHERE SCOPE='public'";
		List<String> lstConditions = new ArrayList<String>();
		return Access.getMultiObject(sql, lstConditions, Custom.class, dbIdentifier);
	}

	/**
	 * 检查自定义对象是否存在相同的角色或者用户
	 * @param objectId 用户ID或角色ID
	 * @param customId 自定义对象ID,用于检验是新增或者修改(新增ID是唯一存在,而修改可能存在)
	 * @return 自定义对象列表
	 */
	public List<Custom> whetherByObjectId(String[] objectId,String customId, String dbIdentifier) {
		 // Each id becomes its own LIKE clause joined by OR inside parentheses, matching one whole
		 // ";"-separated entry of OBJECT_ID. For example, ["a","b"] gives
		 // "WHERE (HZSQL_CONCAT(';',OBJECT_ID,';') like ? OR ...)" with "%;a;%" and "%;b;%".
		 String sql = "SELECT * FROM TO_HORIZON_CUSTOM ";
		 List<String> lstConditions = new ArrayList<String>();
		 
		 if(objectId!=null&&objectId.length>0){
			 sql+= "WHERE (HZSQL_CONCAT(';',OBJECT_ID,';') like ?";
			 lstConditions.add("%;"+objectId[0]+";%");
			 for(int i=1;i<objectId.length;i++){
				 sql+="  OR HZSQL_CONCAT(';',OBJECT_ID,';') like ?";
				 lstConditions.add("%;"+objectId[i]+";%");
			 }
			 sql+=")";
		 }
		
		if(customId != null && !"".equals(customId)){
			// A non-empty customId leaves out the record being edited. For example, ["a"] and "c1"
			// give "WHERE (... like ?)  AND ID<>?" with the values "%;a;%" and "c1"; with no
			// objectId, the query becomes "... WHERE ID<>?" on its own.
			sql+=(lstConditions.isEmpty() ? " WHERE" : "  AND")+" ID<>?";
			lstConditions.add(customId);
		}
		
		return Access.getMultiObject(sql, lstConditions, Custom.class, dbIdentifier);
	}

	/**
	 * 检查自定义对象是否存在当前这个布局
	 * @param layoutId  布局ID
	 * @return 自定义对象列表
	 */
	public List<Custom> whetherLayoutByLayoutId(String layoutId,String dbIdentifier) {
		// Any returned row means a custom still refers to this layout.
		String sql = "SELECT * FROM TO_HORIZON_CUSTOM WHERE  LAYOUT_ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(layoutId);
		return Access.getMultiObject(sql, lstConditions, Custom.class, dbIdentifier);
	}

	/**
	 * 检查自定义对象的插件列表中是否存在当前的插件
	 * @param widgetId  插件ID
	 * @return 自定义对象插件列表
	 */
	public List<CustomWidget> whetherWidgetByWidgetId(String widgetId,String dbIdentifier) {
		// Any returned row means the widget is placed on at least one custom.
		String sql = "SELECT * FROM TO_HORIZON_CUSTOM_WIDGET WHERE WIDGET_ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(widgetId);
		return Access.getMultiObject(sql, lstConditions, CustomWidget.class, dbIdentifier);
	}

	/**
	 * 删除自定义对象（以角色或者用户的权限进行删除）
	 * @param customId   自定义对象ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delCustomById(String customId,String dbIdentifier) {
		String sqlCustomById = "DELETE FROM TO_HORIZON_CUSTOM WHERE ID=?";
		String sqlCustomWidget = "DELETE FROM TO_HORIZON_CUSTOM_WIDGET WHERE CUSTOM_ID=?";
		// Unlike the other writes, each SQL string here maps to a flat parameter list rather than
		// a list of rows; the same one-element list holding customId serves both deletes.
		LinkedHashMap<String, List<String>> mapSql = new LinkedHashMap<String, List<String>>();
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(customId);
		mapSql.put(sqlCustomById, lstParams);
		// The custom row is queued ahead of its placements in insertion order.
		mapSql.put(sqlCustomWidget, lstParams);
		return Access.executeMultiUpdate(mapSql, dbIdentifier);
	}

	/**
	 * 检查插件是否在自定义条形上
	 * @param widgetId 插件ID
	 * @return 插件列表对象
	 */
	public List<Map<String, String>> getCustomByWidgetId(String widgetId,String dbIdentifier) {
		// Each placement of the widget is joined to its custom; the aliases cwId and cId keep the
		// two ID columns apart in the returned maps, alongside SCOPE and OBJECT_ID.
		String sql = "SELECT CW.ID as cwId,CU.ID as cId,CU.SCOPE,CU.OBJECT_ID FROM TO_HORIZON_CUSTOM cu,TO_HORIZON_CUSTOM_WIDGET cw WHERE CU.ID=CW.CUSTOM_ID AND CW.WIDGET_ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(widgetId);

		return Access.getMultiMap(sql, lstConditions, dbIdentifier);
	}

	/**
	 * 根据CUSTOMID批量删除自定义插件
	 * @param customIds 自定义插件ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delCustomWidgetByWidgetId(String[] customIds,String dbIdentifier) {
		String sql = "DELETE FROM TO_HORIZON_CUSTOM_WIDGET";
		List<String> lstConditions = new ArrayList<String>();
		if (customIds != null && customIds.length > 0) {
			// For example, ["a","b","c"] gives " WHERE ID in(?,?,?)" with a, b and c; rows are
			// matched on the placement ID, not on CUSTOM_ID or WIDGET_ID.
			sql += " WHERE ID in(";
			for (int i = 0; i < customIds.length; i++) {
				if (i == 0) {
					sql += "?";
				} else {
					sql += ",?";
				}
				lstConditions.add(customIds[i]);
			}
			sql += ")";
		} else {
			// No ids, nothing to delete: without a WHERE clause every row would go.
			return true;
		}
		return Access.executeUpdate(sql, lstConditions, dbIdentifier);
	}

	/**
	 * 删除自定义插件
	 * @param customWidgetId 自定义插件ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	public boolean delCustomWidgetById(String customWidgetId,String dbIdentifier) {
		// One placement is removed by its own ID, leaving the parent custom and its other
		// placements untouched.
		String sql = "DELETE FROM TO_HORIZON_CUSTOM_WIDGET WHERE ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(customWidgetId);
		return Access.executeUpdate(sql, lstConditions, dbIdentifier);
	}

}
