/*
 * Handles password change for the current user and exposes the strong-password setting. Both
 * passwords are encrypted with DESEDE before use, so the old password is checked in encrypted
 * form. The change returns 1 on success, 0 for a wrong old password and 2 when the update fails,
 * serialized as a JSON number.
 */
package com.evtetec.web;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.utils.JsonUtil;
import com.evtetec.util.encrypt.DESEDE;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 修改用户密码控制层
 */
@Controller
@RequestMapping("/horizon/user")
public class UserController {
	
	/**
	 * 	修改用户密码
	 * @param request
	 * @return  int   (1表示修改成功   0表示原始密码错误   2表示修改失败)
	 */
	@ResponseBody
	@RequestMapping("updatePassword.wf")
	public String updatePassword(HttpServletRequest request){
		
		String newPassword = DESEDE.encryptIt(request.getParameter("newPassword"));
		String  oldPassword = DESEDE.encryptIt(request.getParameter("oldPassword"));

		Context context=ContextFactory.getContext();
		String userId=context.getUserId();
		
		UserOperImpl uoi = new UserOperImpl();
		// Stays 0 when the old password check fails, so the update is never attempted.
		int num =0;
		//判断原始密码是否正确
		boolean oldPasswordRight=uoi.checkOldPassword(oldPassword, userId);
		if(oldPasswordRight){
			//表示原始密码正确   开始修改
			boolean updated = uoi.updateUserPassword(userId, newPassword);
			num = updated ? 1:2;
			
		}
		
		
		return JsonUtil.toJson(num);
	
	}
	
	@ResponseBody
	@RequestMapping("getStrongPwdAuth.wf")
	public String strongPwdAuth(){
		// Reads the strong_pwd_auth item of the passwordsafe project configuration and returns its
		// toString form.
		return ConfigurationInfoFactory.getConfigurationInfo()
				.getProjectConfigItems("passwordsafe").get("strong_pwd_auth").toString();
	}

}
