/*
 * Returns a new OrganizationCommonSelectImpl, which holds no state, on each call.
 */
package com.evtetec.organization.orginterface;

public class OrganizationCommonFactory {

	public static OrganizationCommonSelectInterface getOrgSelectInstance() {
		return new OrganizationCommonSelectImpl();
	}
}
