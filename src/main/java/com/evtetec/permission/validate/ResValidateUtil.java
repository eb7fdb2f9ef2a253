package com.evtetec.permission.validate;

import javax.servlet.http.HttpServletRequest;

public class ResValidateUtil {

	public static boolean validateTenantApp(HttpServletRequest request) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean validateTenantDesigner(HttpServletRequest request) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static boolean validateTenantManage(HttpServletRequest request) {
		throw new UnsupportedOperationException("not written yet");
	}
}
