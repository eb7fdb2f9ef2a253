/*
 * Exposes the menu service over HTTP under /menu, returning its strings as response bodies.
 * getNavMenu hands the request to the service first, because getMenu reads it from a thread-local
 * slot; getTemplatePath passes the urlType and id parameters straight through.
 */
package com.evtetec.navmenu.web;

import com.evtetec.navmenu.service.INavMenuService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/menu")
public class MenuController {

	@Resource
	private INavMenuService navMenuService;

	@ResponseBody
	@RequestMapping("/getNavMenu.wf")
	public String getNavMenu(HttpServletRequest request) {
		navMenuService.setRequest(request);
		String menuCategory = request.getParameter("menuCategory");
		return navMenuService.getMenu(menuCategory);
	}

	@ResponseBody
	@RequestMapping("/getTemplatePath.wf")
	public String getTemplatePath(HttpServletRequest request) {
		String urlType = request.getParameter("urlType");
		String id = request.getParameter("id");
		return navMenuService.getTemplatePath(urlType,id);
	}
	
}
