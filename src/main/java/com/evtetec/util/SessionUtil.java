/*
 * Reads a session attribute, giving null when there is no session.
 */
package com.evtetec.util;

import javax.servlet.http.HttpSession;

public class SessionUtil {

	public static Object getAttribute(HttpSession session, String name) {
		return session == null ? null : session.getAttribute(name);
	}
}
