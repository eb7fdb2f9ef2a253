/*
 * Servlet filter that makes the current request visible to ContextFactory.getContext for the whole
 * filter chain.
 */
package com.evtetec.context;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 把请求绑定到处理它的线程上（*.wf），请求结束后解除
 */
public class ContextFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		ContextFactory.bind(request);
		try {
			chain.doFilter(request, response);
		} finally {
			// Clears the binding in finally, even when the chain throws, so a pooled thread never
			// carries this request into the next one.
			ContextFactory.clear();
		}
	}
}
