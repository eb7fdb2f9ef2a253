package com.evtetec.wf.api;

import com.evtetec.db.Access;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the workflow engine's agent settings, which are not part of this project. For each
 * flow named in ids ("|" or ";"-separated) the user's active setting (TW_HZ_AGENT, STATUS 1) ends;
 * actionName 1 makes a new one for agentID, and with movetodo 1 the user's open work of the flow
 * goes to the agent: his rights pass to the agent, each work is recorded as a handover with
 * PRESERVEPERMISSIONS 2 and logged in TW_HZ_AGENT_LOG under the setting's ID.
 */
public class AgentUtil {

	private static final AgentUtil INSTANCE = new AgentUtil();

	public static AgentUtil getInstance() {
		return INSTANCE;
	}

	public boolean agentUserSet(Map<String, String> map, String tenantid, String identifier) {
		if (!StringUtil.hasValue(map.get("ids"))) {
			return false;
		}
		String userid = map.get("userid");
		String agent = map.get("agentID");
		String now = DateUtil.getNow();
		List<List<Object>> ended = new ArrayList<List<Object>>(), settings = new ArrayList<List<Object>>(),
				rights = new ArrayList<List<Object>>(), handovers = new ArrayList<List<Object>>(), logs = new ArrayList<List<Object>>();
		for (String flowid : map.get("ids").split("[|;]")) {
			ended.add(Arrays.asList(userid, flowid));
			if (!"1".equals(map.get("actionName"))) {
				continue;
			}
			String id = Access.getUUID();
			List<String> flownames = Access.getSingleList("SELECT FLOWNAME FROM TW_HZ_FLOW_DEF WHERE FLOWID = ? ORDER BY VERSION DESC",
					Arrays.asList(flowid), identifier);
			settings.add(Arrays.asList(id, userid, map.get("username"), map.get("userdeptname"), agent, map.get("agentName"),
					flowid, flownames.isEmpty() ? null : flownames.get(0), date(map.get("begindate")), date(map.get("enddate")),
					map.get("noticetype"), map.get("movetodo")));
			if ("1".equals(map.get("movetodo"))) {
				for (Map<String, String> work : Access.<String>getMultiMap("SELECT A.ID, A.WORKID, A.TRACKID FROM TW_HZ_INSTANCE_AUTH A,"
						+ " TW_HZ_TRACK D, TW_HZ_INSTANCE I WHERE A.TRACKID = D.ID AND D.WORKID = I.ID AND A.AUTH_ID = ?"
						+ " AND A.STATUS = 'Author' AND D.FLOWSTATUS = '110' AND I.FLOWID = ?", Arrays.asList(userid, flowid), identifier)) {
					rights.add(Arrays.asList(agent, work.get("id")));
					handovers.add(Arrays.asList(Access.getUUID(), work.get("workid"), work.get("trackid"), userid,
							map.get("username"), agent, map.get("agentName"), now));
					logs.add(Arrays.asList(Access.getUUID(), id, flowid, work.get("workid"), work.get("trackid"), now));
				}
			}
		}
		Map<String, List<?>> sql = new LinkedHashMap<String, List<?>>();
		sql.put("UPDATE TW_HZ_AGENT SET STATUS = '0' WHERE USERID = ? AND FLOWID = ? AND STATUS = '1'", ended);
		sql.put("INSERT INTO TW_HZ_AGENT (ID, USERID, USERNAME, USERDEPTNAME, AGENTUSERID, AGENTUSERNAME, FLOWID, FLOWNAME,"
				+ " BEGINDATE, ENDDATE, NOTICETYPE, MOVETODO, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1')", settings);
		sql.put("UPDATE TW_HZ_INSTANCE_AUTH SET AUTH_ID = ? WHERE ID = ?", rights);
		sql.put("INSERT INTO TW_HZ_HANDOVERWORK (ID, WORKID, TRACKID, OLDUSER, OLDNAME, NEWUSER, NEWNAME, STATUS,"
				+ " PRESERVEPERMISSIONS, DOTIME) VALUES (?, ?, ?, ?, ?, ?, ?, '0', '2', ?)", handovers);
		sql.put("INSERT INTO TW_HZ_AGENT_LOG (ID, OBJECTID, FLOWID, WORKID, TRACKID, SAVETIME) VALUES (?, ?, ?, ?, ?, ?)", logs);
		return Access.executeMultiUpdate(sql, identifier);
	}

	/** A date the page left empty is none. */
	private static String date(String value) {
		return StringUtil.hasValue(value) ? value : null;
	}
}
