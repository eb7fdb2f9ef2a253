/*
 * Turns a bean into a map from property name to string value, using Spring's property descriptors
 * to find its readable, simple-valued properties.
 */
package com.evtetec.utils;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class ObjectUtil {

	/**
	 * 对象的简单属性（字符串、数字、布尔、日期）转为Map，值为字符串，null值不放入
	 */
	public static Map<String, String> objToMap(Object bean) {
		Map<String, String> map = new HashMap<String, String>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
			// Collections and nested beans are skipped, and so is the Class-typed "class"
			// property.
			if (pd.getReadMethod() == null || !isSimple(pd.getPropertyType())) {
				continue;
			}
			try {
				Object value = pd.getReadMethod().invoke(bean);
				if (value != null) {
					// Example: an Integer 5 becomes "5"; a Date becomes its Date.toString text.
					map.put(pd.getName(), String.valueOf(value));
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || CharSequence.class.isAssignableFrom(type) || Number.class.isAssignableFrom(type)
				|| Boolean.class == type || Character.class == type || Date.class.isAssignableFrom(type);
	}
}
