/*
 * Delegates to StringUtil.hasValue: true only for non-null, non-blank text.
 */
package com.evtetec.task.manager.util;

import com.evtetec.util.StringUtil;

public class TaskUtil {

	public static boolean hasValue(String s) {
		return StringUtil.hasValue(s);
	}
}
