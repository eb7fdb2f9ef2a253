/*
 * Fills the operator view with identity data from the current context and three access flags for
 * app, designer and manager.
 */
package com.evtetec.web;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.permission.validate.ResValidateUtil;
import com.evtetec.util.SessionUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**																																									
 * 调用页面话运行环境必要的基本信息 
 *
 */
@Controller
@RequestMapping(value="/horizon/basics")
public class BasicsContentController {
	/**
	 * 获取当前登录用户的基本信息及各模块权限
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param model
	 *            Model
	 * @return String 视图名称
	 */
	@RequestMapping(value="/getBasics.wf")
    public String getUserLoginBasics(HttpServletRequest request, Model model) 
	{		
		Context context = ContextFactory.getContext();	
		model.addAttribute("userId", context.getUserId());
		model.addAttribute("userName", context.getUserName());
		model.addAttribute("deptId", context.getDeptId());
		model.addAttribute("deptName", context.getDeptName());
		model.addAttribute("dbIdentifier", context.getTenantCode());
		
		// Fixed literal, not read from the context or from configuration.
		model.addAttribute("appName", "aa");
		
		// The session login mode decides the flags. The module matching that mode is set true
		// without a check, and the other two go through ResValidateUtil. For example "designer"
		// gives designer=true, while app and manager are validated. A null or unknown mode
		// validates all three.
		String loginModel = (String)SessionUtil.getAttribute(request.getSession(), "loginModel");
		if (!"user".equals(loginModel)) {
			model.addAttribute("app", ResValidateUtil.validateTenantApp(request));
		} else {
			model.addAttribute("app", true);
		}
		
		if (!"designer".equals(loginModel)) {
			model.addAttribute("designer", ResValidateUtil.validateTenantDesigner(request));
		} else {
			model.addAttribute("designer", true);
		}
		
		if (!"manager".equals(loginModel)) {
			model.addAttribute("manager", ResValidateUtil.validateTenantManage(request));
		} else {
			model.addAttribute("manager", true);
		}
		
		return "resource/skins/bootstrap/operator";
	}	
}
