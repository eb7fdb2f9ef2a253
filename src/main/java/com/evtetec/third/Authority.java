package com.evtetec.third;

import java.util.List;

/**
 * 权限接口
 */
public interface Authority {

	/**
	 * 用户可以启动的流程ID
	 */
	public List<String> getFlowStartList(String userid, String identifier);
}
