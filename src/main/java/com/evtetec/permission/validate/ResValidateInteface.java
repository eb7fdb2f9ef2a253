package com.evtetec.permission.validate;

import java.util.List;

/**
 * 资源权限校验
 */
public interface ResValidateInteface {

	/**
	 * 用户对某类资源拥有某种操作权限的资源ID
	 */
	public List<String> getResList(String userId, String resType, String operType, String dbIdentifier, boolean isCache);
}
