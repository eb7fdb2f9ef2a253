package com.evtetec.widgetapp.service;

import com.evtetec.widgetapp.entity.Custom;
import com.evtetec.widgetapp.entity.CustomWidget;
import com.evtetec.widgetapp.entity.Layout;

import java.util.List;

/**
 * Function: 查询构件信息
 *
 */
public interface IWidgetAppService {
    /**
     * 获取构件分组信息
     * @return
     */
    String getWidgetGroups();
    
    /**
     * 根据构件字典ID获取构件字典对象
     * @param id
     * @return
     */
    String getDictById(String id);
    
    /**
     * 依据构件组ID获取构件信息
     * @param groupId 构件分组ID
     * @param dbIdentifier 端标识
     * @return 构件信息
     */
    String getWidgetsByGroupId(String groupId, String dbIdentifier);
    /**
     * 校验相同构件编号是否已存在
     * @param code 构件编号
     * @param id 构件id
     * @param dbIdentifier 端标识
     * @return
     */
    boolean getWethersByCode(String code, String id, String dbIdentifier);
    /**
     * 根据构件ID删除构件
     * @param id 构件ID
     * @param dbIdentifier 端标识
     * @return
     */
    boolean delWidgetById(String id, String dbIdentifier);
    
    /**
     * 获取所有布局信息
     * @param dbIdentifier 端标识
     * @return 布局信息
     */
    String getAllLayout(String dbIdentifier);
    /**
     * 依据布局ID获取布局信息
     * @param layoutId 布局ID
     * @param dbIdentifier 端标识
     * @return
     */
    String getLayoutById(String layoutId,String dbIdentifier);
    /**
     * 批量保存布局信息
     * @param layout 布局信息
     * @param layoutAreas 规则区域
     * @param dbIdentifier 端标识
     * @return
     */
    String saveLayout(Layout layout, List<List<String>> layoutAreas, String dbIdentifier);
    /**
     * 依据scope、objectId这两个参数获取构件信息
     * @param scope 范围
     * @param objectId 对象id
     * @param dbIdentifier 端标识
     * @return 构件信息
     */
    String getWidgetsByParam(String scope, String objectId, String dbIdentifier);
    /**
     * 保存定制信息
     * @param custom 自定义信息
     * @param customWidgets 自定义构件
     * @param dbIdentifier 端标识
     * @return
     */
    String saveCustom(Custom custom, List<CustomWidget> customWidgets, String dbIdentifier);
    /**
     * 获取定制信息
     * @param objectId 对象id
     * @param scope 范围
     * @param dbIdentifier 端标识
     * @return
     */
    String getCustomByObjectId(String objectId, String scope, String dbIdentifier);
    /**
     * 判断公共定制信息是否已存在
     * @param dbIdentifier 端标识
     * @return
     */
    boolean whetherByPublic(String dbIdentifier);
    /**
     * 根据构件ID获取构件信息
     * @param id 构件ID
     * @param dbIdentifier 端标识
     */
    String getWidgetById(String id, String dbIdentifier);
    /**
     * 根据ID删除布局信息
     * @param layoutId 布局ID
     * @param dbIdentifier 端标识
     */
    boolean delLayoutById(String layoutId, String dbIdentifier);
    /**
     * 判断该主题是否已定制
     * @param objectId 对象id
     * @param customId 定制id
     * @param dbIdentifier 端标识
     * @return
     */
    boolean whetherByObjectId(String objectId, String customId, String dbIdentifier);
    /**
     * 判断该布局是否被定制
     * @param layoutId 布局id
     * @param dbIdentifier 端标识
     * @return
     */
    boolean whetherLayoutByLayoutId(String layoutId, String dbIdentifier);

    /**
     * 判断该构件是否被定制
     * @param id 构件id
     * @param dbIdentifier 端标识
     * @return
     */
    boolean whetherWidgetByWidgetId(String id, String dbIdentifier);
    /**
     * 根据ID删除定制信息及相关定制构件
     * @param customId 定制ID
     * @param dbIdentifier 端标识
     * @return
     */
    boolean delCustomById(String customId, String dbIdentifier);
    
    /**
     * 根据用户获取定制信息
     * @return
     */
    String customWidgetByLoginUser();
    /**
     * 保存个人的定制信息
     * @param custom 自定义信息
     * @param customWidgets 自定义构件
     * @return
     */
    String savaPersonCustom(Custom custom, List<CustomWidget> customWidgets);
    
    /**
     * 根据ID删除定制构件
     * @param customWidgetId 定制构件ID
     * @param dbIdentifier 端标识
     * @return
     */
    boolean delCustomWidgetById(String customWidgetId,String dbIdentifier);
    
    /**
     * 获取所有角色信息
     * @param dbIdentifier 端标识
     * @return
     */
    String getRoles(String dbIdentifier);

}
