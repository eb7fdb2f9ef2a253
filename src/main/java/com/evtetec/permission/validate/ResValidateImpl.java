package com.evtetec.permission.validate;

import java.util.List;

public class ResValidateImpl implements ResValidateInteface {

	@Override
	public List<String> getResList(String userId, String resType, String operType, String dbIdentifier, boolean isCache) {
		throw new UnsupportedOperationException("not written yet");
	}
}
