/*
 * Each run parses the job's jobPara into the values map for getValue, times the subclass's
 * execute(), and turns its outcome or a RuntimeException into a message. When the merged job data
 * ask for it, one multi-statement update then records the run and prunes that job's older records.
 */
package com.evtetec.task.adapter;

import com.evtetec.db.Access;
import com.evtetec.task.manager.util.TaskUtil;
import com.evtetec.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;

/**
 * 任务类的基类。调度器每次触发时新建任务类的实例，调用 execute(JobExecutionContext)，由它调用 execute()；
 * 任务要求运行记录（jobRunRecordFlag 为 "1"）时，每次运行在 TK_HORIZON_TRIGGER_REC 中记一行，并删除该任务
 * keepRunRecordDays 天以前的记录。
 */
public abstract class AbstractEntityTaskAdapter implements Job {

	private static final Logger logger = Logger.getLogger(AbstractEntityTaskAdapter.class);

	private static final String ADDSQL_TK_HORIZON_TRIGGER_REC = "INSERT INTO TK_HORIZON_TRIGGER_REC(ID, TRIGGER_NAME, JOB_NAME, JOB_GROUP, START_TIME, END_TIME, RUN_TIME, RUN_MSG, DBIDENTIFIER) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String DELSQL_TK_HORIZON_TRIGGER_REC_BEFORE = "DELETE FROM TK_HORIZON_TRIGGER_REC WHERE JOB_NAME = ? AND JOB_GROUP = ? AND START_TIME < ?";

	/**
	 * Filled by execute(JobExecutionContext) before the subclass's execute() runs, so getValue
	 * only returns parameters from inside that call.
	 */
	private final Map<String, String> values = new HashMap<String, String>();

	protected abstract boolean execute();

	/**
	 * 任务参数 jobPara 中名为 key 的值，没有时为 null。jobPara 形如 identifier=system;name=value：各参数以分号
	 * 或换行分开，名与值以第一个等号分开，两边的空白去掉。
	 */
	public Object getValue(String key) {
		return values.get(key);
	}

	@Override
	public void execute(JobExecutionContext context) {
		JobDataMap data = context.getMergedJobDataMap();
		String jobPara = data.getString("jobPara");
		if (jobPara != null) {
			for (String pair : jobPara.split("[;\r\n]+")) {
				int eq = pair.indexOf('=');
				// eq > 0 skips pieces with no '=' and pieces that start with '=', which would have
				// an empty name; a repeated name overwrites the earlier one. Example: "a=1;b =
				// x=y" gives a to "1" and b to "x=y".
				if (eq > 0) {
					values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		// Taken after parsing, so RUN_TIME covers only the task itself.
		String startTime = DateUtil.getNow();
		long start = System.currentTimeMillis();
		String runMsg;
		try {
			// Only RuntimeException is caught; an Error propagates and no record is written.
			runMsg = execute() ? "执行成功" : "执行失败";
		} catch (RuntimeException e) {
			logger.error("任务执行出错", e);
			runMsg = "执行出错：" + e;
		}
		if ("1".equals(data.getString("jobRunRecordFlag"))) {
			JobKey jobKey = context.getJobDetail().getKey();
			Map<String, List<Object>> mapSqlParameters = new LinkedHashMap<String, List<Object>>();
			// The LinkedHashMap keeps the INSERT ahead of the DELETE in iteration order; RUN_TIME
			// is milliseconds as text.
			mapSqlParameters.put(ADDSQL_TK_HORIZON_TRIGGER_REC, Arrays.asList(Access.getUUID(), context.getTrigger().getKey().getName(),
					jobKey.getName(), jobKey.getGroup(), startTime, DateUtil.getNow(), String.valueOf(System.currentTimeMillis() - start),
					runMsg, data.getString("dbIdentifier")));
			String keepRunRecordDays = data.getString("keepRunRecordDays");
			if (TaskUtil.hasValue(keepRunRecordDays)) {
				// keepRunRecordDays must be an integer after trimming, or NumberFormatException
				// escapes after the task has run. Example: "7" deletes this job's records that
				// started before now minus 7 days.
				Date before = DateUtil.addDateDay(new Date(), -Integer.parseInt(keepRunRecordDays.trim()));
				mapSqlParameters.put(DELSQL_TK_HORIZON_TRIGGER_REC_BEFORE,
						Arrays.asList(jobKey.getName(), jobKey.getGroup(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(before)));
			}
			Access.executeMultiUpdate(mapSqlParameters);
		}
	}
}
