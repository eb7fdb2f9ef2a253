package com.evtetec.util;

public class StringUtil {

	/**
	 * 不为null且不全为空白
	 */
	public static boolean hasValue(String s) {
		return s != null && !s.trim().isEmpty();
	}
}
