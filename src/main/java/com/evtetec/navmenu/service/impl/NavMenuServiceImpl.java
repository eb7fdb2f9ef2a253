/*
 * Builds the navigation menu as JSON text and resolves template URLs. getMenu loads the category's
 * menu tree, gathers the user's visit and design menu IDs, fetches those menus through the DAO and
 * groups them by parent ID. menuToJson then walks the tree recursively, filling leaf menus with
 * authorized children from that grouping. The request given to setRequest is held per thread, so
 * it must be set on the same thread before getMenu, which clears it when done.
 */
package com.evtetec.navmenu.service.impl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.module.Menu;
import com.evtetec.navmenu.dao.INavMenuDao;
import com.evtetec.navmenu.service.INavMenuService;
import com.evtetec.permission.validate.DesignCreatorValidateImpl;
import com.evtetec.permission.validate.ResValidateImpl;
import com.evtetec.permission.validate.ResValidateInteface;
import com.evtetec.resource.ResourceFactory;
import com.evtetec.resource.menu.MenuAccess;
import com.evtetec.resource.menu.custom.CustomMenuTreeInterface;
import com.evtetec.utils.JsonUtil;
import com.evtetec.util.tree.Tree;
import com.evtetec.utils.ObjectUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

/**
 * 导航菜单Service类
 *
 */
@Service
public class NavMenuServiceImpl implements INavMenuService {
	@Resource
	private INavMenuDao navMenuDao;
	private final String URLTYPE_VIEW = "VIEW";
	private final String URLTYPE_FORM = "FORM";
	private final String URLTYPE_XML = "XML";
	/**
	 * Held per thread because the service is one shared instance; menuToJson also reads it for XML
	 * menus.
	 */
	private final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

	@Override
	public void setRequest(HttpServletRequest request) {
		this.request.set(request);
	}

	@Override
	public String getMenu(String menuCategory) {
		ConfigurationInfo info = ConfigurationInfoFactory.getConfigurationInfo();

		boolean isDev = info.isDevelopRunMode(); //是否为开发环境
		// Caching is used only outside develop run mode, and the same flag goes to the tree,
		// permission and DAO lookups.
		boolean isCache = !isDev; //是否启用缓存

		HttpServletRequest currentRequest = request.get();
		MenuAccess menuAccess = (MenuAccess) ResourceFactory.getNewInstance(currentRequest,
				MenuAccess.class);
		Tree tree = menuAccess.getMenuTree(menuCategory, currentRequest, isCache);
		Context context = ContextFactory.getContext();
		// Every menu written appends a trailing comma, removed once after the top-level loop; with
		// no tree or no top-level menus the result is just "[]".
		StringBuilder result  = new StringBuilder("[");
		if (null != tree) {
			List<Menu> lstMenu = tree.getRootNode().getChildren();
			if (null != lstMenu && !lstMenu.isEmpty()) {
				//获取当前用户的拥有权限的菜单ID列表
				List<String> authMenuIdList = getAuthMenuList(isCache);
				List<Menu> authMenuList = Lists.newArrayList();
				if (null != authMenuIdList && !authMenuIdList.isEmpty()) {
					authMenuList = navMenuDao.getAuthMenus(authMenuIdList, isCache);
				}

				// Authorized menus grouped by parent ID, later used as the children of leaf menus
				// in the tree.
				ListMultimap<String, Menu> multimap = ArrayListMultimap.create();
				if (null != authMenuList && !authMenuList.isEmpty()) {
					for (Menu menu : authMenuList) {
						multimap.put(menu.getParentId(), menu);
					}
				}

				for (Menu menu : lstMenu) {
					menuToJson(menu, multimap, result);
				}
				result.deleteCharAt(result.lastIndexOf(","));
			}
		}
		result.append("]");
		// The request is released with the call, so a pooled thread keeps none.
		request.remove();
		// The slash-prefixed placeholder is replaced first, so with context path /app both
		// "/|apppath|/a.jsp" and "|apppath|/a.jsp" become "/app/a.jsp".
		return result.toString().replace("/|apppath|", context.getContextPath()).replace("|apppath|",context.getContextPath());
  }

	private void menuToJson(Menu menu, ListMultimap<String, Menu> childMenus,
			StringBuilder sb) {
		Map<String, String> map = ObjectUtil.objToMap(menu);
		map.put("id", menu.getId());
		//将menu对象转换为json字符串
		String menuJson = JsonUtil.toJson(map);
		sb.append(menuJson);
		// XML menus get their children from a class named in the link. A failure there is only
		// printed; the menu is still followed by its comma, so the separators stay in step.
		if (menu.getUrltype().equals(URLTYPE_XML)){
			try {
				Class<?> menuClass = Class.forName(menu.getLink());
				CustomMenuTreeInterface customMenuTreeInterface = (CustomMenuTreeInterface) menuClass.newInstance();
				String childrenJson = customMenuTreeInterface.genCustomMenuTreeXml(request.get());
				if (null != childrenJson && !childrenJson.equals("")) {
					// Removes the closing brace of the menu's own JSON object so the children
					// field can be added inside it.
					sb.deleteCharAt(sb.lastIndexOf("}"));
					sb.append(",\"children\":");
					sb.append(childrenJson);
					sb.append("}");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append(",");
		} else {
			List<Menu> childMenu = menu.getChildren();
			if (null == childMenu || childMenu.isEmpty()) {
				// A leaf menu in the tree takes its children from the authorized menus, keyed by
				// its own ID, or by the 32 characters after "menuid=" when its link has that text.
				String link = menu.getLink();
				String menuId = menu.getId();
				if (link.contains("menuid=")) {
					int beginIndex = link.indexOf("menuid=") + 7;
					menuId = link.substring(beginIndex, beginIndex + 32);
				}
				childMenu = childMenus.get(menuId);
			}
			// A multimap lookup of an absent key gives an empty list, not null.
			int num = childMenu.size();
			if (num > 0) {
				sb.deleteCharAt(sb.lastIndexOf("}"));
				sb.append(",\"children\":[");
				for (int i=0; i < num; i++) {
					Menu child = childMenu.get(i);
					// Each child is re-parented to this menu before being written; its recursive
					// call adds a trailing comma, which is removed after the last child.
					child.setParentId(menu.getId());
					menuToJson(child, childMenus, sb);
					if(i == num-1){
						sb.deleteCharAt(sb.lastIndexOf(","));
					}
				}
				sb.append("]}");
			}
			sb.append(",");
		}
	}

	@Override
	public String getTemplatePath(String urlType,String id) {
		List<String> list = Lists.newArrayList();
		list.add(id);
		List<Map<String,String>> templateInfo = null;
		// Only VIEW and FORM, in any letter case, are looked up; any other type returns an empty
		// string.
		if (urlType.equalsIgnoreCase(URLTYPE_VIEW)) {
			templateInfo = navMenuDao.getViewTemplateInfo(list);
		} else if (urlType.equalsIgnoreCase(URLTYPE_FORM)) {
			templateInfo = navMenuDao.getFormTemplateInfo(list);
		}
		if (templateInfo != null && !templateInfo.isEmpty()) {
			String templatePath = templateInfo.get(0).get("template_path");
			// Only the first row is used; path "a.jsp" with view ID 7 gives "a.jsp?viewid=7",
			// while "a.jsp?x=1" gives "a.jsp?x=1&viewid=7".
			templatePath += (templatePath.contains("?")) ? "&" : "?";
			if (urlType.equalsIgnoreCase(URLTYPE_VIEW)) {
				templatePath += "viewid=" + id;
			} else if (urlType.equalsIgnoreCase(URLTYPE_FORM)) {
				templatePath += "formid=" + id;
			}
			Context context = ContextFactory.getContext();
			return templatePath.replace("/|apppath|", context.getContextPath()).replace("|apppath|", context.getContextPath());
		}
		return "";
	}

	private List<String> getAuthMenuList(boolean isCache) {
		Context context = ContextFactory.getContext();
		String userId = context.getUserId();
		String dbIdentifier = context.getTenantCode();
		ResValidateInteface resValidate = new ResValidateImpl();
		ResValidateInteface designCreatorValidate = new DesignCreatorValidateImpl();
		List<String> authList = resValidate.getResList(userId, "MODULEMENU", "VISIT", dbIdentifier, isCache);
		//设计人员默认有菜单本身权限
		List<String> creatorList = designCreatorValidate.getResList(userId, "TS_HORIZON_MENU", "DESIGN", dbIdentifier, isCache);
		// Design-creator menu IDs are appended to the visit list, so an ID can appear twice; the
		// cached DAO path skips repeated menus.
		authList.addAll(creatorList);
		return authList;
	}
}
