/*
 * Keeps one Context per thread. ContextFilter binds it before a request is handled and clears it
 * afterwards, and getContext hands out a request-less Context when nothing is bound.
 */
package com.evtetec.context;

import javax.servlet.http.HttpServletRequest;

/**
 * 当前线程所处理请求的上下文，由 ContextFilter 绑定；没有请求的线程（如定时任务）得到无请求的上下文。
 */
public class ContextFactory {

	private static final ThreadLocal<Context> CONTEXT = new ThreadLocal<Context>();

	public static Context getContext() {
		Context context = CONTEXT.get();
		// Builds a new request-less Context on each call and does not store it in the thread.
		return context == null ? new Context(null) : context;
	}

	static void bind(HttpServletRequest request) {
		CONTEXT.set(new Context(request));
	}

	static void clear() {
		CONTEXT.remove();
	}
}
