package com.evtetec.signin;

import com.evtetec.context.Context;
import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the platform's sign-in service, which is not part of this project. It checks a login
 * name and password against TO_HORIZON_USER (the password stored as DESEDE.encryptIt gives it) and
 * leaves in the session what Context reads, with loginModel (user, designer or manager; user when
 * not given). Answers true when signed in, false otherwise.
 */
@Controller
public class SignInController {

	@ResponseBody
	@RequestMapping("/signin.wf")
	public String signIn(HttpServletRequest request) {
		Map<String, String> user = Access.getSingleMap("SELECT U.ID, U.NAME, D.ID AS DEPT_ID, D.DEPT_NAME"
				+ " FROM TO_HORIZON_USER U LEFT JOIN TOR_HORIZON_USER_DEPT UD ON U.ID = UD.USER_ID AND UD.ISDEFAULT = 1"
				+ " LEFT JOIN TO_HORIZON_DEPT D ON D.ID = UD.DEPT_ID WHERE U.ACTIVE = 1 AND U.LOGIN_NAME = ? AND U.PASSWORD = ?",
				Arrays.asList(request.getParameter("loginName"), DESEDE.encryptIt(request.getParameter("password"))));
		if (user == null) {
			return "false";
		}
		HttpSession session = request.getSession();
		session.setAttribute(Context.USER_ID, user.get("id"));
		session.setAttribute(Context.USER_NAME, user.get("name"));
		session.setAttribute(Context.DEPT_ID, user.get("dept_id"));
		session.setAttribute(Context.DEPT_NAME, user.get("dept_name"));
		session.setAttribute(Context.TENANT_CODE, DBConfigInfoHelper.getDefaultDatabaseIdentifier());
		String loginModel = request.getParameter("loginModel");
		session.setAttribute("loginModel", StringUtil.hasValue(loginModel) ? loginModel : "user");
		return "true";
	}
}
