package com.evtetec.wf;

import com.evtetec.wf.api.bean.TodoPara;
import com.evtetec.wf.entity.db.DBHandover;
import com.evtetec.wf.entity.db.DBTodo;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the workflow engine's work lists and handovers.
 */
public interface IWorkflowManager {

	public int getTodoCount(TodoPara para);

	public List<DBTodo> getTodoList(TodoPara para);

	public int getToBeReadCount(TodoPara para);

	public List<DBTodo> getToBeReadList(TodoPara para);

	public int getHasTodoCount(TodoPara para);

	public List<DBTodo> getHasTodoList(TodoPara para);

	public int getHaveReadCount(TodoPara para);

	public List<DBTodo> getHaveReadList(TodoPara para);

	public int getClaimCount(TodoPara para);

	public List<DBTodo> getClaimList(TodoPara para);

	public int getCReaderCount(TodoPara para);

	public List<DBTodo> getCReaderList(TodoPara para);

	public boolean handoverWork(List<Map<String, String>> rows, boolean keepRights, String tenantid, String identifier);

	public Map<DBHandover, String> receiveHandoverWork(List<DBHandover> handovers, String tenantid, String identifier);

	public boolean deleteWork(String[] workids, String tenantid, String identifier);
}
