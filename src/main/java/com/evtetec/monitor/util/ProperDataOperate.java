package com.evtetec.monitor.util;

public class ProperDataOperate {

	public static String getWebRootRealPath() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String readDataFromXmlFile(String path, String name) {
		throw new UnsupportedOperationException("not written yet");
	}
}
