/*
 * Runs as a scheduled task entity and asks OperatorLogFactory to back up and delete the operator
 * logs and then the login logs. It records the run as user "system", stamped with the current
 * time.
 */
package com.evtetec.task.init;

import com.evtetec.log.api.OperatorLogFactory;
import com.evtetec.log.entity.BackupInfo;
import com.evtetec.task.adapter.AbstractEntityTaskAdapter;
import com.evtetec.util.DateUtil;

/**
 * 自动备份并删除操作日志和登录日志的任务。
 */
public class LogAutoRunTask extends AbstractEntityTaskAdapter{

	/**
	 * 执行日志自动备份删除任务。
	 */
	@Override
	public boolean execute() {
		BackupInfo backupInfo = new BackupInfo();
		backupInfo.setBackUserid("system");
		backupInfo.setBackUsername("系统后台管理员");
		backupInfo.setBackTime(DateUtil.getNow());
		String identifier = (String)getValue("identifier");
		// Falls back to "system" when no "identifier" value is set on the task.
		if(identifier==null) identifier = "system";
		backupInfo.setDbIdentifier(identifier);
		boolean isOperOk = OperatorLogFactory.getInstance().autoBackDeleteOperatorLog(backupInfo);
		// Both calls always run, because each result is stored before the && is evaluated, so a
		// failed operator-log pass does not skip the login-log pass.
		boolean isLogOk = OperatorLogFactory.getInstance().autoBackDeleteLoginLog(backupInfo);
		return isOperOk && isLogOk;
	}
}
