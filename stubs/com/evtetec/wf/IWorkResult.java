package com.evtetec.wf;

/**
 * Stand-in for the workflow engine's action result: the step the chosen handlers got, and who
 * they are (";"-joined).
 */
public interface IWorkResult {

	public String getTrackId();

	public String getAuthors();
}
