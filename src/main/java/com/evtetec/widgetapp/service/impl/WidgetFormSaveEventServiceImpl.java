/*
 * Handles events of the widget form; only querySaveFormEvent does work, and the other events
 * return true. Before a non-public widget is saved, it finds the custom widgets that use the
 * widget. It then queues a parameterized DELETE for those whose owner is no longer among the
 * form's user, dept and role ids, nor the role or dept of a listed user. The SQL text is put into
 * dataMap under the tenant code, mapped to its id list.
 */
package com.evtetec.widgetapp.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.module.User;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.template.form.entity.Form;
import com.evtetec.template.form.entity.FormField;
import com.evtetec.template.form.service.IFormEventExecuteService;
import com.evtetec.util.StringUtil;
import com.evtetec.widgetapp.dao.ICustomDao;
import com.evtetec.widgetapp.dao.impl.CustomDaoImpl;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：构件动态表单储存事件实现
 *
 */
public class WidgetFormSaveEventServiceImpl implements IFormEventExecuteService {

    /**
     * 打开表单事件，比如判断是否能够打开表单
     *
     * @param form
     * @return
     */
    @Override
    public boolean queryOpenFormEvent(Form form) {
        return true;
    }

    /**
     * 表单提交，该事件传入参数为表单解析参数
     *
     * @param paraMap
     * @return
     */
    @Override
    public boolean onSubmitFormEvent(Map<String, String[]> paraMap) {
        return true;
    }

    /**
     * 保存表单之前的事件，主要用于判断是否能够保存表单
     * 说明： 此处用来删除不再有权限的定制构件数据
     *
     * @return
     */
    @Override
    public boolean querySaveFormEvent(Map<String, Map<String, List<Object>>> dataMap, Map<String, String[]> paraMap) {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        // Form fields are keyed by form id plus a suffix: form "F1" reads "F1_ID", "F1_AUTH" and
        // so on. The first value of each array is used.
        String formId = paraMap.get("FORMID")[0];
        // 需要保存的自定义构件的构件id
        String dataId = paraMap.get(formId+"_ID")[0];
        // 自定义构件的表单权限
        String auth = paraMap.get(formId + "_AUTH")[0];
        // No widget id, or public auth, means no clean-up; the save goes ahead.
        if (!StringUtil.hasValue(dataId) || (StringUtil.hasValue(auth) && auth.equals("public"))) {
            return true;
        }
        // 委托管理和流程数据的user，dept，role分别记录
        String userId = paraMap.get(formId + "_USER_ID")[0];
        String deptId = paraMap.get(formId + "_DEPT_ID")[0];
        String roleId = paraMap.get(formId + "_ROLE_ID")[0];
        // 根据构件id，查询定制的构件信息
        ICustomDao customDao = new CustomDaoImpl();
        // Each row holds the custom widget id under "cwid" and its owner under "object_id".
        List<Map<String, String>> listCw = customDao.getCustomByWidgetId(dataId, dbIdentifier);
        if(null == listCw || listCw.isEmpty()) {
            return true;
        }
        List<Object> customWidgetIds = Lists.newArrayList();// 构件定制ID信息
        UserOperImpl uoi = new UserOperImpl();
        // 委托管理形成SQL语句集合
        StringBuilder sql = new StringBuilder("DELETE FROM TO_HORIZON_CUSTOM_WIDGET WHERE ID in(");
        for(Map<String, String> map : listCw) {
            String objectId = map.get("object_id");
            // flag true marks the row for deletion; it is cleared when the owner is still covered.
            boolean flag = true;
            // 委托管理判断
            if(StringUtil.hasValue(map.get("object_id"))) {
                objectId = objectId.replace("U_", "").replace("D_", "").replace("R_", "");
                // 若该定制信息的用户id、组织id,角色id刚好等于需要委托的用户id、维护人所即的组织id、该用户所含的角色id集合的任何一个均不更新该数据
                if(holds(deptId, objectId) || holds(roleId, objectId) || holds(userId, objectId)) {
                    flag = false;
                } else if(StringUtil.hasValue(userId)) {// 存在需要委托的用户id
                    String[] userIds = userId.split(";");
                    for(int i = 0; i < userIds.length; i++) {
                        // 判断该用户所在组织、所含角色是否在已经定制的列表中
                        User user = uoi.getUserByID(userIds[i].replace("U_", ""));
                        if(null != user) {
                            if(holds(user.getRoleIds(), objectId)) {
                                flag = false;
                                break;
                            }
                            if(objectId.equals(user.getDeptId())) {
                                flag = false;
                                break;
                            }
                        }
                    }
                }
            }
            // Each custom widget that is not kept adds its cwid and one placeholder, so the number
            // of "?" always equals customWidgetIds.size().
            if(flag) {
                customWidgetIds.add(map.get("cwid"));
                sql.append("?,");
            }
        }
        if(customWidgetIds != null && customWidgetIds.size() > 0) {
            // Drops the trailing comma and closes the list: two ids give "... ID in(?,?)".
            sql.deleteCharAt(sql.lastIndexOf(","));
            sql.append(")");
            Map<String, List<Object>> map = Maps.newHashMap();
            map.put(sql.toString(), customWidgetIds);
            // Merged into the tenant's existing map when it has entries; otherwise a new map is
            // put. An existing entry with identical SQL text is overwritten.
            if(null != dataMap.get(dbIdentifier) && !dataMap.get(dbIdentifier).isEmpty()) {
                dataMap.get(dbIdentifier).putAll(map);
            }else {
                dataMap.put(dbIdentifier, map);
            }
        }
        // Always true: the clean-up never blocks the save.
        return true;
    }

    /**
     * Whether the ";"-joined ids, their U_, D_ and R_ prefixes stripped as from objectId, hold
     * objectId as a whole entry: "5" is in "U_5;U_6", not in "U_15".
     */
    private static boolean holds(String ids, String objectId) {
        return StringUtil.hasValue(ids)
                && StringUtil.hasEntry(ids.replace("U_", "").replace("D_", "").replace("R_", ""), objectId);
    }

    /**
     * 默认值替换事件
     *
     * @param formFields
     * @return
     */
    @Override
    public boolean defaultValueReplaceFormEvent(List<FormField> formFields) {
        return true;
    }

}
