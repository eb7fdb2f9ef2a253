package com.evtetec.task.adapter;

public abstract class AbstractEntityTaskAdapter {

	protected abstract boolean execute();

	public Object getValue(String key) {
		throw new UnsupportedOperationException("not written yet");
	}
}
