package com.evtetec.dict;

import com.evtetec.module.Dict;

import java.util.List;

public class DictUtil {

	public static List<Dict> getLowerDictsByCode(String code) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static Dict getDictById(String id) {
		throw new UnsupportedOperationException("not written yet");
	}
}
