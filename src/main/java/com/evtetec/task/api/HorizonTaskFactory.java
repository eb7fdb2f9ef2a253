package com.evtetec.task.api;

public class HorizonTaskFactory {

	public static HorizonTaskFactory newInstance() {
		return new HorizonTaskFactory();
	}

	public IHorizonTask getHorizonTask() {
		return null;
	}
}
