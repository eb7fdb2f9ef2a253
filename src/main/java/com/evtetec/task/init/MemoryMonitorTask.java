/*
 * Samples the workflow memory cache counters each time it runs. It inserts one real-time ('rt')
 * row into tm_hz_monitor when realtimeflag in flow.status.monitor.xml is set.
 * MemoryMonitorDataManagerTask later summarises these rows.
 */
package com.evtetec.task.init;

import com.evtetec.db.Access;
import com.evtetec.monitor.util.ProperDataOperate;
import com.evtetec.task.adapter.AbstractEntityTaskAdapter;
import com.evtetec.wf.core.mem.MemCacheUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemoryMonitorTask extends AbstractEntityTaskAdapter{

 	@Override
 	protected boolean execute (){
		try{
			//获取流程实时监控配置参数
			String realtimeFlag = ProperDataOperate.readDataFromXmlFile(ProperDataOperate.getWebRootRealPath()+"WEB-INF/flow.status.monitor.xml", "realtimeflag");
			// A missing or "0" flag turns sampling off, and the task still reports success.
			if(realtimeFlag==null || "0".equals(realtimeFlag)) {
				return true;
			}
			
			//采集数据
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = dateFormat.format(new Date()); 			
			int licenseCounter = MemCacheUtil.getMaxNum();
			int activeCounter = MemCacheUtil.getRunningCounter();
			int totleCounter = MemCacheUtil.getCacheCounter();
			String id = Access.getUUID();
			
			String sql = "insert into tm_hz_monitor(id,DATETIME,LICENSECOUNTER,ACTIVECOUNTER,TOTLECOUNTER,DATATYPE) values(?,?,?,?,?,?)";
			
			// Values are added in the order of the insert's column list, so a reordered column
			// list needs a matching reorder here.
			List<Object> list = new ArrayList<Object>();
			list.add(id);
			list.add(dateTime);
			list.add(licenseCounter);
			list.add(activeCounter);
			list.add(totleCounter);
			list.add("rt");
			Access.executeUpdate(sql,list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when sampling or the insert threw, because the catch only prints the
		// stack trace.
		return true;
	}
}
