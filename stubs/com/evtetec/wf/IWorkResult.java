package com.evtetec.wf;

/**
 * Stand-in for the workflow engine's action result.
 */
public interface IWorkResult {
}
