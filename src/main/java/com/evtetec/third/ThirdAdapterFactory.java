package com.evtetec.third;

public class ThirdAdapterFactory {

	public static Persistence getPersistenceInstance() {
		return null;
	}

	public static Organization getOrganizationInstance(String tenant) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Authority getAuthorityInstance(String tenant) {
		throw new UnsupportedOperationException("not written yet");
	}
}
