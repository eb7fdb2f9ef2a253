package com.evtetec.organization.dept;

import com.evtetec.module.Dept;

public class DeptOperImpl {

	public Dept getDeptByID(String id) {
		throw new UnsupportedOperationException("not written yet");
	}
}
