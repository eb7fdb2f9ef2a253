/*
 * Serializes objects to JSON through one shared Gson instance, with a variant that nests the value
 * under a single named key.
 */
package com.evtetec.utils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

	/**
	 * 共享的Gson实例，用于将对象转换成JSON字符串
	 */
	private static final Gson gs = new Gson();

	public static String toJson(Object obj) {
		String jsonStr = null;
		try {
			jsonStr = gs.toJson(obj);
		} catch (Exception ex) {
		}
		// Null when Gson throws.
		return jsonStr;
	}
	
	/**
	 * For example toJson(5, "count") yields {"count":5}.
	 */
	public static String toJson(Object obj,String name){
		Map<String,Object> map =new HashMap<String,Object>();
		map.put(name, obj);
		String result = JsonUtil.toJson(map);
		map.clear();
		return result;
	}
}
