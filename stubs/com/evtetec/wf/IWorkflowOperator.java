package com.evtetec.wf;

import com.evtetec.wf.bean.WorkParaBean;

/**
 * Stand-in for the workflow engine's action interface.
 */
public interface IWorkflowOperator {

	public IWorkResult operator(WorkParaBean bean);
}
