/*
 * Each check asks ResValidateImpl for the TENANT resources the current user holds for one
 * operation and looks for the tenant code among them. The request argument is not read, because
 * the user and tenant come from ContextFactory.
 */
package com.evtetec.permission.validate;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录用户对当前租户的应用、设计、管理权限（资源类型 TENANT，资源ID为租户编码）
 */
public class ResValidateUtil {

	public static boolean validateTenantApp(HttpServletRequest request) {
		return validateTenant("APP");
	}

	public static boolean validateTenantDesigner(HttpServletRequest request) {
		return validateTenant("DESIGNER");
	}

	public static boolean validateTenantManage(HttpServletRequest request) {
		return validateTenant("MANAGE");
	}

	private static boolean validateTenant(String operType) {
		Context context = ContextFactory.getContext();
		String tenantCode = context.getTenantCode();
		// With no logged-in user the user ID is null, and since a comparison with NULL never
		// matches, no grant is found.
		return new ResValidateImpl().getResList(context.getUserId(), "TENANT", operType, tenantCode, false)
				.contains(tenantCode);
	}
}
