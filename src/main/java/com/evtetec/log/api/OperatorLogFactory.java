/*
 * One shared instance backs up two log tables through one private routine. That routine builds an
 * INSERT ... SELECT and a DELETE and hands both to Access.executeMultiUpdate in that order.
 */
package com.evtetec.log.api;

import com.evtetec.db.Access;
import com.evtetec.log.entity.BackupInfo;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志的自动备份：操作日志、登录日志的行复制到各自的备份表（记下备份人与备份时间）后从日志中删除，
 * 在 BackupInfo 的数据库上，一个事务内完成。
 */
public class OperatorLogFactory {

	private static final OperatorLogFactory INSTANCE = new OperatorLogFactory();

	public static OperatorLogFactory getInstance() {
		return INSTANCE;
	}

	public boolean autoBackDeleteOperatorLog(BackupInfo info) {
		return backDelete("TL_HORIZON_OPERATOR_LOG", "ID, USER_ID, USER_NAME, OPERATE_TIME, OPERATE_CONTENT", info);
	}

	public boolean autoBackDeleteLoginLog(BackupInfo info) {
		return backDelete("TL_HORIZON_LOGIN_LOG", "ID, USER_ID, USER_NAME, LOGIN_TIME, LOGIN_IP", info);
	}

	/** Copies the log's rows into table_BAK and deletes the rows that were copied. */
	private static boolean backDelete(String table, String columns, BackupInfo info) {
		// LinkedHashMap keeps the INSERT before the DELETE, so rows are deleted only after they
		// have been copied. Any SQL failure rolls back both statements and gives false.
		Map<String, List<String>> mapSqlParameters = new LinkedHashMap<String, List<String>>();
		// The three ? set the same backup user and time on every copied row, and the time is bound
		// as text.
		mapSqlParameters.put("INSERT INTO " + table + "_BAK(" + columns + ", BACK_USERID, BACK_USERNAME, BACK_TIME) SELECT " + columns
				+ ", ?, ?, ? FROM " + table, Arrays.asList(info.getBackUserid(), info.getBackUsername(), info.getBackTime()));
		// Deletes every log row whose ID is in the backup table, including IDs copied by earlier
		// runs. The null value makes it run once without parameters.
		mapSqlParameters.put("DELETE FROM " + table + " WHERE ID IN (SELECT ID FROM " + table + "_BAK)", null);
		return Access.executeMultiUpdate(mapSqlParameters, info.getDbIdentifier());
	}
}
