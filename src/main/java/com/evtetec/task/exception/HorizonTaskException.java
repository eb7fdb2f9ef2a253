/*
 * Thrown by QuartzHorizonTask for any failed scheduler call, with the original exception as cause.
 */
package com.evtetec.task.exception;

/**
 * 任务调度的异常（非受检）
 */
public class HorizonTaskException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HorizonTaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
