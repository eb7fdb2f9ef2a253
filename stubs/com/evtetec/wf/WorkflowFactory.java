package com.evtetec.wf;

/**
 * Stand-in for the workflow engine's entry point.
 */
public class WorkflowFactory {

	public static IWorkflowManager getWorkflowManager() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static IWorkflowOperator getWorkFlowOperator() {
		throw new UnsupportedOperationException("not written yet");
	}
}
