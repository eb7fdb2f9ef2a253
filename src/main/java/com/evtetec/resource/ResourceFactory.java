/*
 * Creates a new instance of the given class through its no-argument constructor. The request is
 * not used, and reflection failures become IllegalStateException.
 */
package com.evtetec.resource;

import javax.servlet.http.HttpServletRequest;

/**
 * 资源访问类的工厂
 */
public class ResourceFactory {

	public static Object getNewInstance(HttpServletRequest request, Class<?> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
