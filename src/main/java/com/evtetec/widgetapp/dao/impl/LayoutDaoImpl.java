/*
 * Reads and writes layouts in TO_HORIZON_LAYOUT and their areas in TO_HORIZON_LAYOUT_AREA, which
 * point back to the layout through LAYEROUT_ID. Reads pass an SQL string and a parameter list to
 * Access. Writes queue several statements in a LinkedHashMap, kept in insertion order, for a
 * single Access.executeMultiUpdate call. Area rows are not built here: callers pass them in
 * ready-made as params.
 */
package com.evtetec.widgetapp.dao.impl;

import com.evtetec.db.Access;
import com.evtetec.widgetapp.dao.ILayoutDao;
import com.evtetec.widgetapp.entity.Layout;
import com.evtetec.widgetapp.entity.LayoutArea;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 布局配置Dao层接口实现类
 * 
 * 
 */
@Repository
public class LayoutDaoImpl implements ILayoutDao {
	
	/**
	 * 获取所有布局信息
	 * @return 布局信息列表
	 */
	@Override
	public List<Layout> getAllLayout(String dbIdentifier) {
		String sql = "SELECT * FROM TO_HORIZON_LAYOUT ORDER BY ID DESC ";
		List<String> lstConditions = new ArrayList<String>();
		return Access.getMultiObject(sql, lstConditions, Layout.class, dbIdentifier);
	}

	/**
	 * 根据ID获取布局信息
	 * @param id 布局ID
	 * @return 布局信息
	 */
	@Override
	public Layout getLayoutById(String id,String dbIdentifier) {
		String sql="SELECT * FROM TO_HORIZON_LAYOUT WHERE ID=?";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(id);
		return Access.getSingleObject(sql,lstConditions, Layout.class, dbIdentifier);
	}
	
	/**
	 * 根据布局ID获取布局区域信息
	 * @param layoutId 布局ID
	 * @return 布局区域信息列表
	 */
	@Override
	public List<LayoutArea> getLayoutsAreaByLayoutId(String layoutId, String dbIdentifier)  {
		// Areas come back ordered by SEQUENCE, the second value of each area row written by
		// saveLayout and updateLayout.
		String sql="SELECT * FROM TO_HORIZON_LAYOUT_AREA WHERE LAYEROUT_ID=? ORDER BY SEQUENCE";
		List<String> lstConditions = new ArrayList<String>();
		lstConditions.add(layoutId);
		return Access.getMultiObject(sql,lstConditions, LayoutArea.class, dbIdentifier);
	}

	/**
	 * 保存自定义布局信息 
	 * @param layout 自定义布局对象
	 * @param params
	 * @return 保存成功返回true、保存失败返回false
	 */
	@Override
	public boolean saveLayout(Layout layout, List<List<String>> params, String dbIdentifier) {
		String sqlLayout = "INSERT INTO TO_HORIZON_LAYOUT(ID,NAME,LAYEROUT_COUNT,DESCRIPTION) VALUES(?,?,?,?)";
		// Each inner list of params must hold seven strings in the column order ID, SEQUENCE, XS,
		// SM, MD, LG, LAYEROUT_ID, and its LAYEROUT_ID must equal layout.getId() for
		// getLayoutsAreaByLayoutId to find the area.
		String sqlLayoutArea = "INSERT INTO TO_HORIZON_LAYOUT_AREA(ID,SEQUENCE,XS,SM,MD,LG,LAYEROUT_ID) VALUES(?,?,?,?,?,?,?)";

		List<List<String>> insertParams = new ArrayList<List<String>>();
		List<String> insertLayout = new ArrayList<String>();
		insertLayout.add(layout.getId());
		insertLayout.add(layout.getName());
		insertLayout.add(layout.getLayeroutCount());
		insertLayout.add(layout.getDescription());
		insertParams.add(insertLayout);

		LinkedHashMap<String, List<List<String>>> mapSql = new LinkedHashMap<String, List<List<String>>>();
		mapSql.put(sqlLayout, insertParams);
		// The layout row is queued before its areas, and params is handed on as the row list for
		// the area insert without any check here.
		mapSql.put(sqlLayoutArea, params);
		return Access.executeMultiUpdate(mapSql, dbIdentifier);
	}

	/**
	 * 更新自定义布局信息
	 * @param layout 布局对象
	 * @param params  需要更新的字段
	 * @return 更新成功返回true、更新失败返回false
	 */
	@Override
	public boolean updateLayout(Layout layout, List<List<String>> params, String dbIdentifier) {
		// Areas are replaced wholesale: the old ones are deleted by layout id, the layout row is
		// updated, and then every row in params is inserted.
		String sqlLayoutArea_del = "DELETE FROM TO_HORIZON_LAYOUT_AREA WHERE LAYEROUT_ID=?";
		String sqlLayout = "UPDATE TO_HORIZON_LAYOUT SET NAME=?,LAYEROUT_COUNT=?,DESCRIPTION=? WHERE ID=?";
		String sqlLayoutArea_add = "INSERT INTO TO_HORIZON_LAYOUT_AREA(ID,SEQUENCE,XS,SM,MD,LG,LAYEROUT_ID) VALUES(?,?,?,?,?,?,?)";

		List<List<String>> lstParam = new ArrayList<List<String>>();
		List<String> delList = new ArrayList<String>();
		delList.add(layout.getId());
		lstParam.add(delList);

		List<List<String>> updateParams = new ArrayList<List<String>>();
		List<String> list = new ArrayList<String>();
		// The values follow the SET columns NAME, LAYEROUT_COUNT and DESCRIPTION, then the WHERE
		// ID.
		list.add(layout.getName());
		list.add(layout.getLayeroutCount());
		list.add(layout.getDescription());
		list.add(layout.getId());
		updateParams.add(list);

		LinkedHashMap<String, List<List<String>>> mapSql = new LinkedHashMap<String, List<List<String>>>();
		// The delete must stay ahead of the insert in the map, or the new areas, which carry the
		// same LAYEROUT_ID, would be removed as well.
		mapSql.put(sqlLayoutArea_del, lstParam);
		mapSql.put(sqlLayout, updateParams);
		mapSql.put(sqlLayoutArea_add, params);
		return Access.executeMultiUpdate(mapSql, dbIdentifier);
	}

	/**
	 * 根据布局ID删除布局信息
	 * @param layoutId 布局ID
	 * @return 删除成功返回true、删除失败返回false
	 */
	@Override
	public boolean delLayoutById(String layoutId,String dbIdentifier) {
		String sqlLayout = "DELETE FROM TO_HORIZON_LAYOUT WHERE ID=?";
		String sqlLayoutArea = "DELETE FROM TO_HORIZON_LAYOUT_AREA WHERE LAYEROUT_ID=?";
		List<List<String>> lstParam = new ArrayList<List<String>>();
		List<String> delList = new ArrayList<String>();
		delList.add(layoutId);
		lstParam.add(delList);
		LinkedHashMap<String, List<List<String>>> mapSql = new LinkedHashMap<String, List<List<String>>>();
		// One parameter row holding layoutId serves both deletes, and the layout row is queued
		// before its areas.
		mapSql.put(sqlLayout, lstParam);
		mapSql.put(sqlLayoutArea, lstParam);
		return Access.executeMultiUpdate(mapSql, dbIdentifier);
	}

}
