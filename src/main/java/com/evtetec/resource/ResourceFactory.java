package com.evtetec.resource;

import javax.servlet.http.HttpServletRequest;

public class ResourceFactory {

	public static Object getNewInstance(HttpServletRequest request, Class<?> clazz) {
		throw new UnsupportedOperationException("not written yet");
	}
}
