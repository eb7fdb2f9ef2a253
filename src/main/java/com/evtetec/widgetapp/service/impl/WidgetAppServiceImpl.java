/*
 * Serves widget, layout and custom data as JSON strings, reading and writing through the three
 * injected DAOs and JsonUtil. Read paths load a root object, then fill its children with more DAO
 * calls: layouts get their areas, and customs get their custom widgets, each with its widget.
 * Widget url and icon placeholders are replaced with the context's project URL before output. Save
 * paths give new UUIDs to the custom and to each custom widget before the DAO call and, on
 * success, reload the widgets for the reply. The whether methods return true when the DAO finds
 * nothing.
 */
package com.evtetec.widgetapp.service.impl;

import com.google.common.collect.Maps;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.dict.DictUtil;
import com.evtetec.module.Dept;
import com.evtetec.module.Dict;
import com.evtetec.module.User;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.resource.role.RoleOperImpl;
import com.evtetec.utils.JsonUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.widgetapp.dao.ICustomDao;
import com.evtetec.widgetapp.dao.ILayoutDao;
import com.evtetec.widgetapp.dao.IWidgetDao;
import com.evtetec.widgetapp.entity.Custom;
import com.evtetec.widgetapp.entity.CustomWidget;
import com.evtetec.widgetapp.entity.Layout;
import com.evtetec.widgetapp.entity.Widget;
import com.evtetec.widgetapp.service.IWidgetAppService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Function: 查询构件信息
 *
 */
@Service
public class WidgetAppServiceImpl implements IWidgetAppService {

    @Resource
    private IWidgetDao widgetDao;

    @Resource
    private ILayoutDao layoutDao;

    @Resource
    private ICustomDao customDao;

    /**
     * 获取所有构件分组信息
     *
     * @return
     */
    public String getWidgetGroups() {
        // Takes the tenant code from the current context instead of a parameter, unlike most
        // methods here.
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        // 获取senseframe，构件分组字典信息
        List<Dict> list = DictUtil.getLowerDictsByCode("SSFZ");
        // Keeps only groups with at least one widget, at the cost of one DAO query per group:
        // groups A, B and C, where B has no widget, give [A, C].
        List<Dict> groupsWithWidgets = new ArrayList<Dict>();
        for(Dict dict : list) {
            String groupId = dict.getId();
            // 查询分组id，获取相应构件信息
            List<Widget> listWidget = this.widgetDao.getWidgetsByGroupId(groupId, dbIdentifier);
            if(listWidget != null && !listWidget.isEmpty()) {
                groupsWithWidgets.add(dict);
            }
        }
        return JsonUtil.toJson(groupsWithWidgets);

    }

    /**
     * 根据构件字典ID获取构件字典对象
     *
     * @param id
     * @return
     */
    public String getDictById(String id) {
        Dict dict = DictUtil.getDictById(id);
        return JsonUtil.toJson(dict);
    }

    /**
     * 根据构件分组ID获取该分组下的构件信息
     */
    @Override
    public String getWidgetsByGroupId(String groupId, String dbIdentifier) {
        // 获取senseframe，构件分组字典中，相应id的构件分组信息
        List<Widget> list = widgetDao.getWidgetsByGroupId(groupId, dbIdentifier);
        // 构件作用域
        Context context = ContextFactory.getContext();
        // Project URL that replaces the "|apppath|" placeholder below.
        String contextPath = context.getProjectURL();
        for(Widget widget : list) {
            // Null entries in the DAO list are skipped and serialized as they are.
            if(null == widget) {
                continue;
            }
            if(StringUtil.hasValue(widget.getUrl())) {
                // The slash form is replaced first so the slash is not doubled. With project URL
                // "/app", "/|apppath|/a.html" becomes "/app/a.html", and a bare "|apppath|/a.html"
                // also becomes "/app/a.html".
                widget.setUrl(widget.getUrl().replace("/|apppath|", contextPath).replace("|apppath|", contextPath));
            }
            // Only image icons hold a path; icons of any other type are left untouched.
            if(StringUtil.hasValue(widget.getIcon()) && StringUtil.hasValue(widget.getIconType()) && (widget.getIconType().equals("image"))) {
                widget.setIcon(widget.getIcon().replace("/|apppath|", contextPath).replace("|apppath|", contextPath));
            }
        }
        return JsonUtil.toJson(list);
    }

    /**
     * 获取相同构件编号
     *
     * @param code 构件编号
     * @param id   构件ID
     * @return
     */
    @Override
    public boolean getWethersByCode(String code, String id, String dbIdentifier) {
        // True means no clash: the DAO returned no widget for this code and id, and a null list
        // counts as none.
        boolean flag = true;
        List<Widget> list = widgetDao.getWethersByCode(code, id, dbIdentifier);
        if(list != null && !list.isEmpty()) {
            flag = false;
        }
        return flag;
    }

    /**
     * 根据ID删除构件信息
     *
     * @param id 构件ID
     * @return
     */
    @Override
    public boolean delWidgetById(String id, String dbIdentifier) {
        return widgetDao.delWidgetById(id, dbIdentifier);
    }

    /**
     * 获取所有布局及其规则
     */
    @Override
    public String getAllLayout(String dbIdentifier) {
        // 获取senseframe所有布局
        List<Layout> list = layoutDao.getAllLayout(dbIdentifier);
        // Each layout costs one more query for its areas; a null or empty list skips that step and
        // is serialized as is.
        if(list != null && !list.isEmpty()) {
            for(Layout layout : list) {
                // 布局的区域
                layout.setLayoutAreas(layoutDao.getLayoutsAreaByLayoutId(layout.getId(), dbIdentifier));
            }
        }
        return JsonUtil.toJson(list);
    }

    /**
     * 查询构件布局信息
     *
     * @param id 布局ID
     * @return 布局信息
     */
    @Override
    public String getLayoutById(String id,String dbIdentifier) {
        Layout layout = layoutDao.getLayoutById(id,dbIdentifier);
        // The areas query runs only when the layout exists; a missing layout is passed to JsonUtil
        // as null.
        if(null != layout) {
            // 布局的使用区域
            layout.setLayoutAreas(layoutDao.getLayoutsAreaByLayoutId(id,dbIdentifier));
        }
        return JsonUtil.toJson(layout);
    }

    /**
     * 保存布局信息及布局区域
     */
    @Override
    public String saveLayout(Layout layout, List<List<String>> layoutAreas, String dbIdentifier) {
        boolean flag = false;
        // A non-empty id selects update; otherwise a new layout with a fresh UUID is inserted.
        if(layout.getId() != null && !"".equals(layout.getId())) {
            // Without areas no DAO call is made, flag stays false and the reply is the JSON of
            // false.
            if(layoutAreas != null && !layoutAreas.isEmpty()) {
                for(List<String> list : layoutAreas) {
                    // Appends the layout id as the last element of each area row, changing the
                    // caller's lists: ["a","b"] becomes ["a","b",id].
                    list.add(layout.getId());
                }
                flag = layoutDao.updateLayout(layout, layoutAreas, dbIdentifier);
            }
        }else {
            // The id is assigned even when no areas follow and nothing is saved.
            layout.setId(Access.getUUID());
            if(layoutAreas != null && !layoutAreas.isEmpty()){
                for(List<String> list : layoutAreas){
                    list.add(layout.getId());
                }

                flag = layoutDao.saveLayout(layout, layoutAreas, dbIdentifier);
            }
        }
        if(flag) {
            // Areas are read back from storage, so the reply shows what was stored rather than the
            // raw input rows.
            layout.setLayoutAreas(layoutDao.getLayoutsAreaByLayoutId(layout.getId(), dbIdentifier));
            return JsonUtil.toJson(layout);
        }
        return JsonUtil.toJson(flag);
    }

    /**
     * 依据权限（scope字段）、用户（userId或deptId或roleId或公有为空 传过来） 来查询相应 构件信息
     *
     * @param auth     权限
     * @param objectId 对象id，用户(autn字段值：USER,scope为userId)或角色(autn字段值：ROLE,scope为roleId)或组织(autn字段值：DEPT,scope为deptId)或公有（该值null，但分支处理）
     */
    @Override
    public String getWidgetsByParam(String auth, String objectId, String dbIdentifier) {
        List<Widget> list = widgetDao.getWidgetsByParam(auth, objectId, dbIdentifier);
        Context context = ContextFactory.getContext();
        String contextPath = context.getProjectURL();
        // Rewrites placeholders the same way as getWidgetsByGroupId; a null or empty result skips
        // the loop and is serialized as is.
        if(list != null && !list.isEmpty()) {
            for(Widget widget : list) {
                if(null == widget) {
                    continue;
                }
                if(StringUtil.hasValue(widget.getUrl())) {
                    widget.setUrl(widget.getUrl().replace("/|apppath|", contextPath).replace("|apppath|", contextPath));
                }
                if(StringUtil.hasValue(widget.getIcon()) && StringUtil.hasValue(widget.getIconType()) && (widget.getIconType().equals("image"))) {
                    widget.setIcon(widget.getIcon().replace("/|apppath|", contextPath).replace("|apppath|", contextPath));
                }
            }
        }
        return JsonUtil.toJson(list);
    }

    /**
     * 保存定制信息及定制构件
     *
     * @param custom
     * @param list 定制构件列表
     * @return
     */
    @Override
    public String saveCustom(Custom custom, List<CustomWidget> list, String dbIdentifier) {
        boolean flag = false; // sql执行结果
        // 修改
        if(custom.getId() != null && !"".equals(custom.getId())) {
            // On update every custom widget gets a new UUID, so stored custom widget ids do not
            // carry over, and each one is tied to the existing custom id.
            for(CustomWidget customWidget : list) {
                customWidget.setId(Access.getUUID());
                customWidget.setCustomId(custom.getId());
            }
            flag = customDao.updateCustom(custom, list, dbIdentifier);
        }else { // 新建
            // 添加用户定制信息
            // 定制信息按用户进行拆分,进行保存
            if("user".equals(custom.getScope())) {
                // A user-scope custom listing several users is saved once per user, reusing the
                // same Custom and widget list with new ids each round. For example, "U_1;U_2"
                // yields two customs with objectIds "U_1" and "U_2". flag reflects only the last
                // save, and afterwards custom and list describe that last one.
                String[] objectIds = custom.getObjectId().split(";");
                for(int i = 0; i < objectIds.length; i++) {
                    custom.setId(Access.getUUID());
                    custom.setObjectId(objectIds[i]);
                    for(CustomWidget customWidget : list) {
                        customWidget.setId(Access.getUUID());
                        customWidget.setCustomId(custom.getId());
                    }
                    flag = customDao.saveCustom(custom, list, dbIdentifier);
                }
            }else {
                // Other scopes are saved as a single custom, whatever objectId holds.
                custom.setId(Access.getUUID());
                for(CustomWidget customWidget : list) {
                    customWidget.setId(Access.getUUID());
                    customWidget.setCustomId(custom.getId());
                }
                flag = customDao.saveCustom(custom, list, dbIdentifier);
            }
        }
        
        if(flag) {
            for(CustomWidget customWidget : list) {
                // One widget query per custom widget; a widget that is not found is set as null.
                Widget widget = widgetDao.getWidgetById(customWidget.getWidgetId(), dbIdentifier);
                customWidget.setWidget(widget);
            }
            custom.setCustomWidgets(list);
            // The reply is built by joining the boolean and the custom's JSON as text.
            return "{\"result\": " + flag + ", \"custom\": " + JsonUtil.toJson(custom) + "}";
        }else {
            return "{\"result\": false}";
        }
    }

    /**
     * 根据用户|组织|角色ID、和范围来获取用户自定义布局及构件
     * 说明： 返回用户定制信息及其定制构件
     *
     * @param objectId ：用户ID或者组织ID或者角色ID
     * @param scope    ：user或者dept或者role
     * @return
     */
    @Override
    public String getCustomByObjectId(String objectId, String scope, String dbIdentifier) {
        // Looks up the custom for this object and scope. When it is found, its ";"-joined ids are
        // followed by "-" and the matching names, and then its custom widgets are attached.
        Custom custom = customDao.getCustomByObjectId(objectId, scope, dbIdentifier);
        String objectName = "";
        // 存在定制信息，且范围中包含用户id
        if(custom != null && "user".equals(custom.getScope())) {
            // 去获取id对应的用户名
            String[] userIds = custom.getObjectId().split(";");
            for(int i = 0; i < userIds.length; i++) {
                UserOperImpl uoi = new UserOperImpl();
                // substring(2) drops a two-character prefix such as "U_". For example, "U_1;U_2"
                // with users named N1 and N2 gives objectId "U_1;U_2-N1;N2". Ids whose user is not
                // found add no name.
                User user = uoi.getUserByID(userIds[i].substring(2));
                // 多个名字以;分隔
                if(i == 0 && user != null) {
                    objectName = objectName + user.getName();
                }else if (user!= null){
                    objectName = objectName + ';' + user.getName();
                }
            }
            custom.setObjectId(custom.getObjectId() + "-" + objectName);
        }else if(custom != null && "dept".equals(custom.getScope())) {// 存在定制信息，且范围中包含组织id
            // 去获取id对应的部门名
            String[] deptIds = custom.getObjectId().split(";");
            for(int i = 0; i < deptIds.length; i++) {
                DeptOperImpl doi = new DeptOperImpl();
                // Same pattern for depts, with the prefix dropped and dept names joined by ";".
                Dept dept = doi.getDeptByID(deptIds[i].substring(2));
                // 多个名字以;分隔
                if(i == 0 && dept != null) {
                    objectName = objectName + dept.getDeptName();
                }else if (dept!=null){
                    objectName = objectName + ';' + dept.getDeptName();
                }
            }
            custom.setObjectId(custom.getObjectId() + "-" + objectName);
        }
        if(custom != null) {
            // Custom widgets are attached for any scope, each with its widget fetched by its own
            // query.
            List<CustomWidget> list = customDao.getCustomWidgetByCustomId(custom.getId(), dbIdentifier);
            for(CustomWidget customWidget : list) {
                Widget widget = widgetDao.getWidgetById(customWidget.getWidgetId(), dbIdentifier);
                customWidget.setWidget(widget);
            }
            custom.setCustomWidgets(list);

        }
        return JsonUtil.toJson(custom);
    }

    /**
     * 判断是否存在公共默认定制信息
     *
     * @return
     */
    @Override
    public boolean whetherByPublic(String dbIdentifier) {
        // True means no public custom exists yet.
        List<Custom> list = customDao.whetherByPublic(dbIdentifier);
        if(list != null && !list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 根据ID获取构件信息
     *
     * @param id
     * @return
     */
    @Override
    public String getWidgetById(String id, String dbIdentifier) {
        return JsonUtil.toJson(widgetDao.getWidgetById(id, dbIdentifier));
    }

    /**
     * 根据ID删除布局信息
     *
     * @param layoutId 布局ID
     * @return
     */
    @Override
    public boolean delLayoutById(String layoutId, String dbIdentifier) {
        return layoutDao.delLayoutById(layoutId, dbIdentifier);
    }

    /**
     * 根据 ";"分割的作用域ID、标识，来进行判断，定制信息是否已存在，true 不存在，false已存在
     *
     * @param objectId ;分割的字符串
     * @param customId 自定义id
     * @return
     */
    @Override
    public boolean whetherByObjectId(String objectId, String customId, String dbIdentifier) {
        // split never returns null, and "" gives one empty entry, so the DAO is still called for
        // an empty id.
        String[] objectIds = objectId.split(";");
        List<Custom> list = new ArrayList<Custom>();
        if((objectIds != null) && (objectIds.length > 0)) {
            list = customDao.whetherByObjectId(objectIds, customId, dbIdentifier);
        }
        if(list != null && !list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 根据布局ID获取布局是否被定制信息
     *
     * @param layoutId 布局Id
     * @return
     */
    @Override
    public boolean whetherLayoutByLayoutId(String layoutId, String dbIdentifier) {
        // True when no custom refers to this layout.
        List<Custom> list = customDao.whetherLayoutByLayoutId(layoutId, dbIdentifier);
        if(list != null && !list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 根据构件ID判断该构件是否被定制
     *
     * @return
     */
    @Override
    public boolean whetherWidgetByWidgetId(String widgetId, String dbIdentifier) {
        // True when no custom widget refers to this widget.
        List<CustomWidget> list = customDao.whetherWidgetByWidgetId(widgetId, dbIdentifier);
        if(list != null && !list.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 根据定制id删除用户定制信息
     *
     * @param customId
     * @return
     */
    @Override
    public boolean delCustomById(String customId, String dbIdentifier) {
        return customDao.delCustomById(customId, dbIdentifier);
    }

    /**
     * 获取登录用户定制信息
     */
    @Override
    public String customWidgetByLoginUser() {
        // Everything comes from the current login context; the method takes no parameters.
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        String userId = context.getUserId();
        String deptId = context.getDeptId();
        String roleIds = "";
        RoleOperImpl roi = new RoleOperImpl();
        List<Map> listRole = roi.getRolesOfUser(userId, dbIdentifier);
        if(listRole != null && !listRole.isEmpty()) {
            // Role ids are joined with ";" in the order returned: roles r1 and r2 give "r1;r2".
            roleIds = listRole.get(0).get("id").toString();
            for(int i = 1; i < listRole.size(); i++) {
                roleIds = roleIds + ";" + listRole.get(i).get("id").toString();
            }
        }
        // The two arrays are parallel, and their order is the priority: user, then role, then
        // dept, then public. Public is always queried, with an empty id.
        String[] scope = {"user", "role", "dept", "public"};
        String[] objectId = {userId, roleIds, deptId, ""};
        Custom custom = null;
        Layout layout = null;
        for(int i = 0; i < scope.length; i++) {
            // The dao answers an empty id with the public custom, so a user with no role or dept
            // skips that scope rather than getting the public custom before the later scopes.
            if(i < scope.length - 1 && !StringUtil.hasValue(objectId[i])) {
                continue;
            }
            // custom is reassigned for each scope tried, so it is null after the loop when no
            // scope matched.
            custom = customDao.getCustomByObjectId(objectId[i], scope[i], dbIdentifier);
            if(custom != null) {
                List<CustomWidget> list = this.customDao.getCustomWidgetByCustomId(custom.getId(), dbIdentifier);
                // Widget ids are gathered in custom-widget order so that all widgets load in one
                // batch query.
                String[] widgetIds = new String[list.size()];
                int j = 0;
                for(CustomWidget customWidget : list) {
                    widgetIds[j] = customWidget.getWidgetId();
                    j++;
                }
                // 批量查询构件信息
                List<Widget> widgets = this.widgetDao.getWidgetByIds(widgetIds, dbIdentifier);
                if(null != widgets && !widgets.isEmpty()) {
                    // Indexed by id so each custom widget finds its widget without another query.
                    // Custom widgets whose widget is missing keep no widget and skip the rewrite.
                    Map<String, Widget> widgetMap = Maps.newHashMap();
                    for(Widget widget : widgets) {
                        widgetMap.put(widget.getId(), widget);
                    }
                    String contextPath = context.getProjectURL();
                    for(CustomWidget customWidget : list) {
                        Widget widget = widgetMap.get(customWidget.getWidgetId());
                        if(null == widget) {
                            continue;
                        }
                        if(StringUtil.hasValue(widget.getUrl())) {
                            widget.setUrl(widget.getUrl().replace("/|apppath|", contextPath).replace("|apppath|", contextPath));
                        }
                        if(StringUtil.hasValue(widget.getIcon()) && StringUtil.hasValue(widget.getIconType()) && (widget.getIconType().equals("image"))) {
                            widget.setIcon(widget.getIcon().replace("/|apppath|", contextPath).replace("|apppath|", contextPath));
                        }
                        customWidget.setWidget(widget);
                    }
                }
                custom.setCustomWidgets(list);
                //根据获得的定制信息的布局ID查询布局信息
                layout = this.layoutDao.getLayoutById(custom.getLayoutId(), dbIdentifier);
                if(layout != null) {
                    layout.setLayoutAreas(this.layoutDao.getLayoutsAreaByLayoutId(layout.getId(), dbIdentifier));
                }
                // The first matching scope wins; later scopes are not queried.
                break;
            }
        }
        // The reply is always a two-element JSON array [custom, layout], with nulls when nothing
        // matched.
        Object[] json = {custom, layout};
        return JsonUtil.toJson(json);
    }

    /**
     * Saves the login user's own custom. An existing user-scope custom with a non-empty id is
     * updated, or is deleted when the new widget list is null or empty, giving {"delresult": ...}.
     * Anything else is created as a new user custom whose objectId is "U_" plus the user id.
     * Success replies carry the custom with its widgets loaded; otherwise the reply is {"result":
     * false}.
     */
    @Override
    public String savaPersonCustom(Custom custom, List<CustomWidget> list) {
        Context context = ContextFactory.getContext();
        String dbIdentifier = context.getTenantCode();
        boolean flag = false; // sql执行结果,true表示修改或新建成功
        boolean deleteflag = false; // sql执行结果,true表示删除成功
        // 修改
        if("user".equals(custom.getScope()) && custom.getId() != null && !"".equals(custom.getId())) {
            // 修改前，判断定制的构件是否全部去掉
            // 如果都去掉，此时将定制信息也删除
            if(list != null && !list.isEmpty()) {
                for(CustomWidget customWidget : list) {
                    // New UUIDs per custom widget, as in saveCustom.
                    customWidget.setId(Access.getUUID());
                    customWidget.setCustomId(custom.getId());
                }
                flag = customDao.updateCustom(custom, list, dbIdentifier);
            }else {
                deleteflag = customDao.delCustomById(custom.getId(), dbIdentifier);
            }
        }else {// 新建,定制对象为 U_ + 用户ID
            // Any custom that is not an existing user-scope one, including one with another scope
            // and an id, is saved as a new user custom. The caller's scope and description are
            // overwritten.
            custom.setId(Access.getUUID());
            custom.setObjectId("U_" + context.getUserId());
            custom.setScope("user");
            custom.setDescription("");
            for(CustomWidget customWidget : list) {
                customWidget.setId(Access.getUUID());
                customWidget.setCustomId(custom.getId());
            }
            flag = customDao.saveCustom(custom, list, dbIdentifier);
        }
        if(flag) {
            for(CustomWidget customWidget : list) {
                Widget widget = widgetDao.getWidgetById(customWidget.getWidgetId(), dbIdentifier);
                customWidget.setWidget(widget);
            }
            custom.setCustomWidgets(list);
            return "{\"result\": " + flag + ", \"custom\": " + JsonUtil.toJson(custom) + "}";
        }else if(deleteflag) {
            // Reached only when the delete branch ran and succeeded, since flag stays false there.
            return "{\"delresult\": " + deleteflag + "}";
        }else {
            return "{\"result\": false}";
        }
    }

    /**
     * 根据定制构件id删除定制构件信息
     *
     * @param customWidgetId
     * @return
     */
    @Override
    public boolean delCustomWidgetById(String customWidgetId, String dbIdentifier) {
        return customDao.delCustomWidgetById(customWidgetId, dbIdentifier);
    }

    /**
     * Roles are read through the widget DAO and then serialized.
     */
    @Override
    public String getRoles(String dbIdentifier) {
        return JsonUtil.toJson(widgetDao.getRoles(dbIdentifier));
    }
}
