package com.evtetec.wf;

/**
 * Stand-in for the workflow engine's entry point. The engine is not part of this project: its
 * stand-in (this package) computes its lists, handovers, agents and actions from the flow tables.
 */
public class WorkflowFactory {

	public static IWorkflowManager getWorkflowManager() {
		return new WorkflowManager();
	}

	public static IWorkflowOperator getWorkFlowOperator() {
		return new WorkflowOperator();
	}
}
