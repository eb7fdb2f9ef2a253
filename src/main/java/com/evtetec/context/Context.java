/*
 * Wraps one HTTP request and answers the logged-in user's session values and request data, and
 * ContextFactory builds one per request. The session getters accept a request-less Context and
 * answer null there. The other methods use the request directly, so they need a Context that has a
 * request bound.
 */
package com.evtetec.context;

import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.util.SessionUtil;
import com.evtetec.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.ServletRequestDataBinder;

/**
 * 当前请求的上下文：登录用户的信息取自会话，会话中的键为本类的常量。
 */
public class Context {

	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String DEPT_ID = "deptId";
	public static final String DEPT_NAME = "deptName";
	public static final String TENANT_CODE = "tenantCode";

	private final HttpServletRequest request;

	public Context(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * Calls getSession(false) so that reading a value never creates a session. With no request, as
	 * on a thread without one, the answer is null.
	 */
	private String sessionValue(String name) {
		return request == null ? null : (String) SessionUtil.getAttribute(request.getSession(false), name);
	}

	public String getUserId() {
		return sessionValue(USER_ID);
	}

	public String getUserName() {
		return sessionValue(USER_NAME);
	}

	public String getDeptId() {
		return sessionValue(DEPT_ID);
	}

	public String getDeptName() {
		return sessionValue(DEPT_NAME);
	}

	/**
	 * 租户编码即数据库标识，会话中没有时为默认数据库标识
	 */
	public String getTenantCode() {
		String tenantCode = sessionValue(TENANT_CODE);
		// When the session has no usable tenant code, db.default from the settings is used, so a
		// request without a login still reaches a database.
		return StringUtil.hasValue(tenantCode) ? tenantCode : DBConfigInfoHelper.getDefaultDatabaseIdentifier();
	}

	public String getContextPath() {
		return request.getContextPath();
	}

	/**
	 * scheme://host:port 加上下文路径
	 */
	public String getProjectURL() {
		// The port is always written, even when it is the scheme's default 80 or 443.
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath();
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	public String[] getParameterValues(String name) {
		return request.getParameterValues(name);
	}

	public void setRequestAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	/**
	 * 新建一个对象，以请求参数按属性名赋值
	 */
	public <T> T getDataObject(Class<T> clazz) {
		T bean = BeanUtils.instantiateClass(clazz);
		// Each property whose name matches a request parameter is set from the text. Type
		// mismatches are recorded in the binder's result, which is discarded, so those properties
		// keep their initial values.
		new ServletRequestDataBinder(bean).bind(request);
		return bean;
	}
}
