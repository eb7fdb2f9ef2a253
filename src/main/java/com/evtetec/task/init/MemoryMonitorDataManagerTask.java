/*
 * Rolls up real-time memory monitor rows in tm_hz_monitor into daily averages. It reads the
 * retention period in days from flow.status.monitor.xml. It then selects the 'rt' rows dated up to
 * the cut-off day, averaged per day, using SQL written for the default database's dialect. One
 * 'dt' row per day is inserted, and then those 'rt' rows are deleted. It returns false when there
 * is nothing to summarise or when any step throws.
 */
package com.evtetec.task.init;

import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.monitor.util.ProperDataOperate;
import com.evtetec.task.adapter.AbstractEntityTaskAdapter;
import com.evtetec.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryMonitorDataManagerTask extends AbstractEntityTaskAdapter{

 	@Override
 	protected boolean execute() { 
		try{
			//获取当前数据库类型
			String databaseType = DBConfigInfoHelper.getDatabaseType(DBConfigInfoHelper.getDefaultDatabaseIdentifier());
			
			//获取系统实时监控数据保留时间
			String keeptime = ProperDataOperate.readDataFromXmlFile(ProperDataOperate.getWebRootRealPath()+"WEB-INF/flow.status.monitor.xml", "keeptime");
			// A missing or "0" keeptime becomes one day. A value that is not an integer makes
			// parseInt throw, which the catch turns into false.
			if(keeptime==null || "0".equals(keeptime)) {
				keeptime = "1";
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// The cut-off lies keeptime days behind today, as "yyyy-MM-dd"; for example with
			// keeptime 1 on 2020-03-10 it is 2020-03-09, so the real-time rows up to and including
			// that day are summarised and deleted, and today's are kept.
			String endtime = dateFormat.format(DateUtil.addDateDay(new Date(), -Integer.parseInt(keeptime)));
			
			String sql = "";
			String deleteSql = "";
			
			//汇总实时数据
			if("ORACLE".equalsIgnoreCase(databaseType)){ 			//ORACLE
				// Each dialect branch uses the same query and changes only its substring and
				// date-conversion functions. The query compares the first ten characters of
				// datetime (the yyyy-MM-dd part) with endtime, groups by that day, and averages
				// the three counters to two decimals.
				sql = "select subdatetime as datetime," +
		 				"round(avg(LICENSECOUNTER),2) as avgfpm," +
		 				"round(avg(ACTIVECOUNTER),2) as avgfvm," +
		 				"round(avg(TOTLECOUNTER),2) as avgfn " +
		 				"from " +
		 				"(select datetime,substr(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt') t" +
			 					" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt'";
			}else if("DB2".equalsIgnoreCase(databaseType)){ 	//DB2
				sql = "select subdatetime as datetime," +
		 				"round(avg(LICENSECOUNTER),2) as avgfpm," +
		 				"round(avg(ACTIVECOUNTER),2) as avgfvm," +
		 				"round(avg(TOTLECOUNTER),2) as avgfn " +
		 				"from " +
		 				"(select datetime,substr(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt') t" +
			 					" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt'";
			}else if("DM".equalsIgnoreCase(databaseType)){ 			//DM
				// The DM branch uses the same SQL text as the Oracle, DB2 and KingBase branches.
				sql = "select subdatetime as datetime," +
		 				"round(avg(LICENSECOUNTER),2) as avgfpm," +
		 				"round(avg(ACTIVECOUNTER),2) as avgfvm," +
		 				"round(avg(TOTLECOUNTER),2) as avgfn " +
		 				"from " +
		 				"(select datetime,substr(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt') t" +
			 					" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt'";
			}else if("GBASE".equalsIgnoreCase(databaseType)){	//GBase
				sql = "select subdatetime as datetime," +
		 				"round(avg(LICENSECOUNTER),2) as avgfpm," +
		 				"round(avg(ACTIVECOUNTER),2) as avgfvm," +
		 				"round(avg(TOTLECOUNTER),2) as avgfn " +
		 				"from " +
		 				"(select datetime,substring(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where date_format(substring(datetime,1,10),'%Y-%m-%d')<=date_format('"+endtime+"','%Y-%m-%d') and datatype='rt') t" +
		 				" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where date_format(substring(datetime,1,10),'%Y-%m-%d')<=date_format('"+endtime+"','%Y-%m-%d') and datatype='rt'";
			}else if("KINGBASE".equalsIgnoreCase(databaseType)){ //KingBase
				sql = "select subdatetime as datetime," +
		 				"round(avg(LICENSECOUNTER),2) as avgfpm," +
		 				"round(avg(ACTIVECOUNTER),2) as avgfvm," +
		 				"round(avg(TOTLECOUNTER),2) as avgfn " +
		 				"from " +
		 				"(select datetime,substr(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt') t" +
			 					" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where to_date(substr(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt'";
			}else if("MYSQL".equalsIgnoreCase(databaseType)){ 		//MYSQL
				sql = "select subdatetime as datetime," +
				 				"round(avg(LICENSECOUNTER),2) as avgfpm," +
				 				"round(avg(ACTIVECOUNTER),2) as avgfvm," +
				 				"round(avg(TOTLECOUNTER),2) as avgfn " +
				 				"from " +
				 				"(select datetime,substring(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where str_to_date(substring(datetime,1,10),'%Y-%m-%d')<=str_to_date('"+endtime+"','%Y-%m-%d') and datatype='rt') t" +
				 				" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where str_to_date(substring(datetime,1,10),'%Y-%m-%d')<=str_to_date('"+endtime+"','%Y-%m-%d') and datatype='rt'";
			} else if("POSTGRESQL".equalsIgnoreCase(databaseType)){ 	//POSTGRESQL
				sql = "select subdatetime as datetime," +
						"round(avg(LICENSECOUNTER),2) as avgfpm," +
						"round(avg(ACTIVECOUNTER),2) as avgfvm," +
						"round(avg(TOTLECOUNTER),2) as avgfn " +
						"from " +
						"(select datetime,substring(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where to_date(substring(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt') t" +
						" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where to_date(substring(datetime,1,10),'yyyy-MM-dd')<=to_date('"+endtime+"','yyyy-MM-dd') and datatype='rt'";
			}else if("SQLSERVER".equalsIgnoreCase(databaseType)){ 	//SQLSERVER
				// SQL Server compares dates through CONVERT(DATETIME, ..., 102) instead of to_date
				// or str_to_date.
				sql = "select subdatetime as datetime," +
						"round(avg(LICENSECOUNTER),2) as avgfpm," +
						"round(avg(ACTIVECOUNTER),2) as avgfvm," +
						"round(avg(TOTLECOUNTER),2) as avgfn " +
						"from " +
						"(select datetime,substring(datetime,1,10) as subdatetime,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER from tm_hz_monitor where CONVERT(DATETIME,substring(datetime,1,10),102)<=CONVERT(DATETIME,'"+endtime+"',102) and datatype='rt') t" +
						" group by subdatetime order by subdatetime";
				deleteSql = "delete from tm_hz_monitor where CONVERT(DATETIME,substring(datetime,1,10),102)<=CONVERT(DATETIME,'"+endtime+"',102) and datatype='rt'";
			}
			// Parameter order matches the summary columns: day, avgfpm, avgfvm, avgfn, then the
			// UUID appended below. DATATYPE is fixed to 'dt', so the later delete of 'rt' rows
			// leaves these rows alone.
			String insertSql = "insert into tm_hz_monitor(DATETIME,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER,DATATYPE,id) values(?,?,?,?,'dt',?)";
			
			List<List<Object>> list = Access.getMultiList(sql,null);
			
			// With no rows to summarise, the task returns false before anything is inserted or
			// deleted.
			if(list==null || list.isEmpty()) {
				return false;
			}
			List<Object> para = new ArrayList<Object>();
			// Each result row gets a new UUID as its fifth value and becomes one insert parameter
			// set. For example, rows for 2020-03-08 and 2020-03-09 yield two 'dt' inserts.
			for (List<Object> lst : list) {
				lst.add(Access.getUUID());
				para.add(lst);
			}
			// LinkedHashMap keeps insertion order, so the insert statement comes before the
			// parameterless delete when both are passed to executeMultiUpdate.
			Map<String,List<Object>> map = new LinkedHashMap<String,List<Object>>();
			map.put(insertSql, para);
			map.put(deleteSql, null);
			return Access.executeMultiUpdate(map);		
			
		} catch (Exception e) {
			// Any failure while reading configuration, querying or updating is printed and
			// reported as false.
			e.printStackTrace();
			return false;
		}
	}
}
