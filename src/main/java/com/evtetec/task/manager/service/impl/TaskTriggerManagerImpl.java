/*
 * Manages trigger definitions stored in TK_HORIZON_TRIGGER and keeps the scheduler obtained from
 * HorizonTaskFactory in step with them. A definition is tied to jobs through
 * TKR_HORIZON_TRIGGER_JOB. Each pairing exists in the scheduler as a trigger in the stored trigger
 * group, named with the stored trigger name, an underscore, the job name, an underscore and the
 * job group. The listing methods count or mark those pairings by building or stripping that
 * composite name. Saving an existing definition reschedules every linked job, deleting unschedules
 * the pairings before removing rows, and rows are read as maps with lowercase column keys.
 */
package com.evtetec.task.manager.service.impl;

import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.task.api.HorizonTaskFactory;
import com.evtetec.task.api.IHorizonTask;
import com.evtetec.task.api.model.TriggerBean;
import com.evtetec.task.manager.service.ITaskTriggerManagerService;
import com.evtetec.task.manager.util.TaskUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobKey;
import org.quartz.Trigger;
import org.springframework.stereotype.Service;

@Service
public class TaskTriggerManagerImpl implements ITaskTriggerManagerService{
	
	private static final Logger logger = Logger.getLogger(TaskTriggerManagerImpl.class);
	
	/**
	 * Both delete statements take the trigger id as their only parameter, and deleteTaskTrigger
	 * runs them in this order so link rows go before the trigger row.
	 */
	private static final String DELSQL_TKR_HORIZON_TRIGGER_JOB_BYTRIGGERID = "DELETE FROM TKR_HORIZON_TRIGGER_JOB WHERE TRIGGER_ID = ?";
	private static final String DELSQL_TK_HORIZON_TRIGGER_BYID = "DELETE FROM TK_HORIZON_TRIGGER WHERE ID = ?";	
	/**
	 * Placeholder order matches the list built in saveTaskTrigger: id, name, trigger name, group,
	 * type, start, end, interval, interval type, repeat count, cron, database identifier.
	 */
	private static final String ADDSQL_TK_HORIZON_TRIGGER = "INSERT INTO TK_HORIZON_TRIGGER(ID,NAME, TRIGGER_NAME, TRIGGER_GROUP, TRIGGER_TYPE, START_TIME, END_TIME, REPEAT_INTERVAL, INTERVAL_TYPE, REPEAT_COUNT, CRON_EXPRESS, DBIDENTIFIER) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Leaves TRIGGER_NAME, TRIGGER_GROUP and DBIDENTIFIER untouched, so the composite scheduler
	 * names of already linked jobs still match after an update.
	 */
	private static final String UPDATESQL_TK_HORIZON_TRIGGER = "UPDATE TK_HORIZON_TRIGGER SET NAME=?, TRIGGER_TYPE=?, START_TIME=?, END_TIME=?, REPEAT_INTERVAL=?, INTERVAL_TYPE=?, REPEAT_COUNT=?, CRON_EXPRESS=? WHERE ID=?";
	
	/**
	 * Returns one page of trigger definitions for a database identifier, using the default
	 * identifier when none is given. It also writes totalnum, totalpage, curpage and pagemax into
	 * backMap for the caller.
	 */
	@Override
	public List<Map<String, Object>> getTaskTriggerList (Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap)
	{
		String dbIdentifier = viewMap.get("dbIdentifier");
		if(!TaskUtil.hasValue(dbIdentifier)){
			dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		}
		
		// JOB_NUM counts scheduler triggers in the same group whose name is this trigger's name
		// joined by underscores with a job name and job group, which gives the number of jobs the
		// trigger is currently scheduled for.
		StringBuilder sql = new StringBuilder("SELECT A.*, (SELECT COUNT(*) FROM QRTZ_TRIGGERS B WHERE B.TRIGGER_NAME = HZSQL_CONCAT(A.TRIGGER_NAME,'_',B.JOB_NAME,'_',B.JOB_GROUP)");
		sql.append(" AND B.TRIGGER_GROUP = A.TRIGGER_GROUP) AS JOB_NUM FROM TK_HORIZON_TRIGGER A WHERE A.DBIDENTIFIER = ?");
		List<String> para = new ArrayList<String>();
		para.add(dbIdentifier);	
		
		//查询条件
		String searchflag = viewMap.get("searchflag");//按关键字和关键词查询
		// Flags 2 and 3 differ only in which searchMap key supplies the text, and both apply a
		// substring LIKE on NAME. Any other flag adds no filter.
		if(TaskUtil.hasValue(searchflag)){
			if("2".equals(searchflag)){
				String txtSearch = searchMap.get("txtSearch");
				if(TaskUtil.hasValue(txtSearch)){
					sql.append(" AND A.NAME LIKE ?");
					para.add("%"+txtSearch+"%");
				}
			}else if("3".equals(searchflag)){
				String NAME= searchMap.get("NAME");
				if(TaskUtil.hasValue(NAME)){
					sql.append(" AND A.NAME LIKE ?");
					para.add("%"+NAME+"%");
				}
			}
		}
		sql.append(" ORDER BY A.NAME");
		
		//分页
		int curpage =1, pagemax=15;
		// Defaults are page 1 with 15 rows. A non-numeric curpage or pagemax throws
		// NumberFormatException.
		if(TaskUtil.hasValue(viewMap.get("curpage")))
			curpage= Integer.parseInt(viewMap.get("curpage"));
		if(TaskUtil.hasValue(viewMap.get("pagemax")))
			pagemax= Integer.parseInt(viewMap.get("pagemax"));
		// Page 0 is treated as the first page, and the row count runs the unpaged statement with
		// the same parameters.
		if(curpage == 0) curpage=1;
		int totalnum= Access.getRsCount(sql.toString(),para);
		int totalpage = totalnum/pagemax;
		// Ceiling division: with 31 rows and pagemax 15, 31/15 is 2 and 2*15=30 is below 31, so
		// totalpage becomes 3, while 30 rows gives exactly 2.
		totalpage = (totalpage*pagemax<totalnum)?totalpage+1:totalpage;
		
		backMap.put("totalnum", totalnum);
		backMap.put("totalpage", totalpage);
		backMap.put("curpage", curpage);
		backMap.put("pagemax", pagemax);
		
		return Access.getPagingMap(sql.toString(), para, curpage, pagemax);
	}
	
	/**
	 * Lists every trigger definition for the identifier and marks as checked those the scheduler
	 * currently holds for the given job, so a caller can see which triggers are attached to it.
	 */
	@Override
	public List<Map<String, Object>> getTriggerList(String jobName, String jobGroup, String dbIdentifier) {
		IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();
		if(!TaskUtil.hasValue(dbIdentifier)){
			dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		}
		
		//查询db中所有的trigger
		StringBuilder sql = new StringBuilder("SELECT A.*, (SELECT COUNT(*) FROM QRTZ_TRIGGERS B WHERE B.TRIGGER_NAME = HZSQL_CONCAT(A.TRIGGER_NAME,'_',B.JOB_NAME,'_',B.JOB_GROUP)");
		sql.append(" AND B.TRIGGER_GROUP = A.TRIGGER_GROUP) AS JOB_NUM FROM TK_HORIZON_TRIGGER A WHERE A.DBIDENTIFIER = ? ORDER BY A.NAME");
		List<String> para = new ArrayList<String>();
		para.add(dbIdentifier);
		List<Map<String, Object>> triggerList = Access.getMultiMap(sql.toString(), para);
		
		//查询指定的job拥有的trigger
		List<Trigger> scheduleTriggers = jobApi.getTriggersOfJob(jobName, jobGroup);
		List<Object> triggerNames = new ArrayList<Object>();
		if (scheduleTriggers != null) {
			for (int i = 0; i < scheduleTriggers.size(); i++) {
				Trigger trigger = scheduleTriggers.get(i);
				// Strips the job suffix to recover the stored name, so for job report in group g1
				// the scheduler trigger daily_report_g1 becomes daily. String.replace removes
				// every occurrence of the suffix, not only the trailing one.
				String triggerName = trigger.getKey().getName().replace("_"+jobName+"_"+jobGroup, "");
				triggerNames.add(triggerName);
			}
		}
		
		//比较
		for (Map<String, Object> m : triggerList) {
			// Marks rows whose trigger is currently scheduled for the given job. A failed scheduler
			// call has been thrown on, so no row is left unchecked by mistake.
			if (triggerNames.contains(m.get("trigger_name"))) {
				m.put("checked", "checked");
			} else {
				// Every row gets the checked key, holding an empty string when unmatched, so
				// callers never find it missing.
				m.put("checked", "");
			}
		}
		return triggerList;
	}

	/**
	 * Inserts a new definition or updates an existing one, choosing by id, and returns the result
	 * of that statement. After a successful update it re-applies the changed trigger to each job
	 * linked to it.
	 */
	@Override
	public boolean saveTaskTrigger(Map<String, Object> mapTask){
		IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();
		
		String id = (String)mapTask.get("id");
		String name = (String)mapTask.get("name");
		String triggername = (String)mapTask.get("triggername");
		String triggergroup = (String)mapTask.get("triggergroup");
		String triggertype = (String)mapTask.get("triggertype");
		String starttime = "";
		String endtime = "";
		String repeatinterval = "";
		String intervaltype = "";
		String repeatcount = "";
		String cronexpress = "";
		String dbIdentifier = (String)mapTask.get("dbIdentifier");
		if(!TaskUtil.hasValue(dbIdentifier)){
			dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		}
		
		// Type 0 is a simple trigger and reads the timing fields, and any other value is treated
		// as cron. The fields of the other kind are stored as empty strings.
		if("0".equals(triggertype)){
			//simple trigger 
			starttime = (String)mapTask.get("starttime");
			endtime = (String)mapTask.get("endtime");
			repeatinterval = (String)mapTask.get("repeatinterval");
			intervaltype = (String)mapTask.get("intervaltype");
			repeatcount = (String)mapTask.get("repeatcount");
		}else{
			//cron trigger 
			cronexpress = (String)mapTask.get("cronexpress");
		}
		
		// A null id, an empty id or the literal string "null" makes a new row with a fresh UUID;
		// only a present id takes the update path below.
		if(!TaskUtil.hasValue(id) || "null".equals(id)){
			List<String> lstAdd = new ArrayList<String>();
			lstAdd.add(Access.getUUID());//id
			lstAdd.add(name);
			lstAdd.add(triggername);
			lstAdd.add(triggergroup);
			lstAdd.add(triggertype);
			lstAdd.add(starttime);
			lstAdd.add(endtime);
			lstAdd.add(repeatinterval);
			lstAdd.add(intervaltype);
			lstAdd.add(repeatcount);
			lstAdd.add(cronexpress);
			lstAdd.add(dbIdentifier);
			return Access.executeUpdate(ADDSQL_TK_HORIZON_TRIGGER, lstAdd);
		}
		
		//update不修改trigger name、trigger group和dbIdentifier
		List<String> lstUpdate = new ArrayList<String>();
		lstUpdate.add(name);
		lstUpdate.add(triggertype);
		lstUpdate.add(starttime);
		lstUpdate.add(endtime);
		lstUpdate.add(repeatinterval);
		lstUpdate.add(intervaltype);
		lstUpdate.add(repeatcount);
		lstUpdate.add(cronexpress);
		lstUpdate.add(id);
		boolean isOK = Access.executeUpdate(UPDATESQL_TK_HORIZON_TRIGGER, lstUpdate);
		
		// Scheduler changes happen only after the row update succeeds, so the bean reloaded below
		// carries the new values.
		if(isOK) {
			//查询包含当前被修改的trigger的job的列表，即已经加载到当前调度器中已经被schedule的job列表 
			String sql = "SELECT A.ID,A.NAME,A.JOB_NAME,A.JOB_GROUP FROM TK_HORIZON_JOB A,TKR_HORIZON_TRIGGER_JOB B WHERE A.ID=B.JOB_ID AND B.TRIGGER_ID=?";
			List<String> list = new ArrayList<String>();
			list.add(id);
			List<Map<String, String>> jobList = Access.getMultiMap(sql, list);
			
			//获得修改后的trigger
			TriggerBean[] triggerBeans = getTriggers(new String[]{id});
			TriggerBean triggerBean = triggerBeans[0];
			//遍历job列表，对每个job进行重新设置trigger
			for (Map<String, String> m : jobList) {
				JobKey jobKey = JobKey.jobKey(m.get("job_name"),m.get("job_group"));
				String jobName = jobKey.getName();
				String jobGroup = jobKey.getGroup();
				String triggerCode = triggerBean.getTriggerName()+"_"+jobName+"_"+jobGroup;
				String triggerGroup = triggerBean.getTriggerGroup();
				//先移除
				jobApi.unscheduleJob(triggerCode,triggerGroup);
				//再添加新的
				jobApi.scheduleJob(triggerBean, jobName, jobGroup);
			}
		}
		return isOK;
	}
	
	/**
	 * Unschedules every scheduler trigger built from the given definitions, then deletes the link
	 * rows and the definitions together. The first element of each inner list is the trigger id,
	 * and the same lists serve as parameters for both deletes.
	 */
	@Override
	public boolean deleteTaskTrigger (List<List<String>> lstTriggerIds)
	{
		IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();
		
		boolean isOK = true;
		StringBuilder sql = new StringBuilder("SELECT A.TRIGGER_NAME,A.TRIGGER_GROUP,B.JOB_NAME,B.JOB_GROUP");
		sql.append(" FROM TK_HORIZON_TRIGGER A,TK_HORIZON_JOB B,TKR_HORIZON_TRIGGER_JOB C");
		sql.append(" WHERE A.ID=C.TRIGGER_ID AND B.ID=C.JOB_ID AND C.TRIGGER_ID in (");
		List<String> para = new ArrayList<String>();
		// Appends one placeholder per id and then drops the trailing comma, so ids a and b give IN
		// (?,?).
		for (List<String> triggerIdParam : lstTriggerIds) {
			sql.append("?,");
			para.add(triggerIdParam.get(0));
		}
		sql.deleteCharAt(sql.length()-1);
		sql.append(")");
		
		List<Map<String, String>> list = Access.getMultiMap(sql.toString(), para);
		for (Map<String, String> m : list) {
			// Rebuilds the composite scheduler name, so trigger daily with job report in group g1
			// gives daily_report_g1 in the stored trigger group.
			String triggerCode = m.get("trigger_name")+"_"+m.get("job_name")+"_"+m.get("job_group");
			String triggerGroup = m.get("trigger_group");
			jobApi.unscheduleJob(triggerCode,triggerGroup);
		}
		
		if(isOK){
			//使用事务执行批量删除操作
			Map<String, List<List<String>>> mapSqlParameters = new LinkedHashMap<String, List<List<String>>>();
			mapSqlParameters.put(DELSQL_TKR_HORIZON_TRIGGER_JOB_BYTRIGGERID, lstTriggerIds);
			mapSqlParameters.put(DELSQL_TK_HORIZON_TRIGGER_BYID, lstTriggerIds);
			isOK = Access.executeMultiUpdate(mapSqlParameters);
		}
		return isOK;
	}

	/**
	 * Returns the whole row for one id as a column map.
	 */
	@Override
	public Map<String,Object> getTaskTriggerById(String id)
	{
		StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_TRIGGER WHERE ID = ?");
		List<String> para = new ArrayList<String>();
		para.add(id);			
		return Access.getSingleMap(sql.toString(), para);
	}
	
	/**
	 * Returns the definitions of every database identifier, mapped to TriggerBean by
	 * Access.getMultiObject.
	 */
	@Override
	public TriggerBean[] getAllTriggers() {
		StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_TRIGGER");
		List<TriggerBean> list = Access.getMultiObject(sql.toString(), null, TriggerBean.class);
		return list.toArray(new TriggerBean[list.size()]);
	}

	/**
	 * Same as the no-argument form but limited to one identifier, which defaults when blank.
	 */
	@Override
	public TriggerBean[] getAllTriggers(String dbIdentifier) {
		if(!TaskUtil.hasValue(dbIdentifier)) {
			dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_TRIGGER WHERE DBIDENTIFIER = ?");
		List<String> para = new ArrayList<String>();
		para.add(dbIdentifier);
		List<TriggerBean> list = Access.getMultiObject(sql.toString(), para, TriggerBean.class);
		return list.toArray(new TriggerBean[list.size()]);
	}
	
	/**
	 * Loads definitions by id and converts each row to a TriggerBean by hand. Returns null for a
	 * null or empty array and an empty array when no id matches. The result follows query order,
	 * not the order of triggerIds.
	 */
	@Override
	public TriggerBean[] getTriggers(String[] triggerIds) {
		if (triggerIds == null || triggerIds.length == 0) {
			return null;
		}
		
		StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_TRIGGER");
		List<String> para = new ArrayList<String>();
		// Two ids give WHERE ID = ? OR ID = ?, with one parameter added per id.
		for (int i=0; i<triggerIds.length; i++) {
			if (i==0) {
				sql.append(" WHERE ID = ?");
			} else {
				sql.append(" OR ID = ?");
			}
			para.add(triggerIds[i]);					
		}
		
		List<Map<String, String>> list = Access.getMultiMap(sql.toString(), para);
		List<TriggerBean> triggerBeans = new ArrayList<TriggerBean>();
		if (list!=null && !list.isEmpty()) {
			for (Map<String, String> m : list) {
				TriggerBean triggerBean = new TriggerBean();
				triggerBean.setCronExpress(m.get("cron_express"));
				triggerBean.setEndTime(m.get("end_time"));
				triggerBean.setId(m.get("id"));
				// Numeric fields are parsed only when present, leaving the bean's own values
				// otherwise, while trigger_type is only checked for null before parsing.
				if(TaskUtil.hasValue(m.get("interval_type")))
					triggerBean.setIntervalType(Integer.parseInt(m.get("interval_type")));
				if(TaskUtil.hasValue(m.get("repeat_count")))
					triggerBean.setRepeatCount(Integer.parseInt(m.get("repeat_count")));
				if(TaskUtil.hasValue(m.get("repeat_interval")))
					triggerBean.setRepeatInterval(Integer.parseInt(m.get("repeat_interval")));
				triggerBean.setStartTime(m.get("start_time"));
				triggerBean.setTriggerGroup(m.get("trigger_group"));
				triggerBean.setTriggerName(m.get("trigger_name"));
				if(m.get("trigger_type")!=null)
					triggerBean.setTriggerType(Integer.parseInt(m.get("trigger_type")));
				triggerBeans.add(triggerBean);
			}
		}
		return triggerBeans.toArray(new TriggerBean[triggerBeans.size()]);
	}
	
	/**
	 * 判断triggername是否重复
	 */
	@Override
	public boolean checkTriggerName(String triggername) {
		StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_TRIGGER WHERE TRIGGER_NAME=?");
		List<String> para = new ArrayList<String>();
		para.add(triggername);
		int iCount = Access.getRsCount(sql.toString(), para);
		return iCount==0;
	}

}
