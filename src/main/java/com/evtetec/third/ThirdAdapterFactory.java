/*
 * Each call returns a new implementation object; the tenant argument is not used, because the
 * implementations take the database identifier on each method call.
 */
package com.evtetec.third;

import com.evtetec.third.impl.AuthorityImpl;
import com.evtetec.third.impl.OrganizationImpl;
import com.evtetec.third.impl.PersistenceImpl;

/**
 * 第三方适配：数据访问、组织机构、权限的实现，组织与权限取自租户（即数据库标识）的表
 */
public class ThirdAdapterFactory {

	public static Persistence getPersistenceInstance() {
		return new PersistenceImpl();
	}

	public static Organization getOrganizationInstance(String tenant) {
		return new OrganizationImpl();
	}

	public static Authority getAuthorityInstance(String tenant) {
		return new AuthorityImpl();
	}
}
