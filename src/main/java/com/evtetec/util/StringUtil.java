/*
 * Text checks: whether a string has content, and whether a semicolon-separated list holds a whole
 * entry.
 */
package com.evtetec.util;

public class StringUtil {

	/**
	 * 不为null且不全为空白
	 */
	public static boolean hasValue(String s) {
		return s != null && !s.trim().isEmpty();
	}

	/**
	 * entry是否为entries中以";"分隔的一整项："5"在"4;5"中，不在"15"中
	 */
	public static boolean hasEntry(String entries, String entry) {
		return (";" + entries + ";").contains(";" + entry + ";");
	}
}
