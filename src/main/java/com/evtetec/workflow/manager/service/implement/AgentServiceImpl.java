/*
 * Builds SQL text for the agent (delegation) screens, runs it through one shared Persistence
 * instance, and returns rows as column maps while writing paging figures into the Spring Model.
 * Each list method follows the same path: read userid, dbIdentifier, searchflag and paging values
 * from paramMap, append optional flow and name filters from searchMap, count the rows, then fetch
 * one page with the same SQL. Quoted values go through escapeSql before concatenation. Saving or
 * cancelling a delegation is done by AgentUtil, and only the reply message is built here.
 */
package com.evtetec.workflow.manager.service.implement;

import com.evtetec.third.Persistence;
import com.evtetec.third.ThirdAdapterFactory;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.wf.api.AgentUtil;
import com.evtetec.workflow.manager.service.IAgentService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

/**
 * 代办设置服务实现类
 * 
 */
@Service
public class AgentServiceImpl implements IAgentService {

	/**
	 * Obtained from ThirdAdapterFactory when the service object is constructed, not injected, and
	 * shared by every method; each call chooses the data source through its dbIdentifier argument.
	 */
	private Persistence persistenceImpl = ThirdAdapterFactory.getPersistenceInstance();

	// 代办表及代办日志表名
	private final String Table_Agent    = "TW_HZ_AGENT";
	private final String Table_AgentLog = "TW_HZ_AGENT_LOG";

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays one SQL string literal, e.g. it's becomes
		// it''s; null is returned as null, which string concatenation then writes as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Lists the latest active version of each flow definition together with the caller's active
	 * agent row for it, if one exists. The LEFT JOIN keeps flows without such a row, and their
	 * STATUS reads 否 because BB.STATUS is null; the MAX(VERSION) subquery keeps one definition row
	 * per FLOWID.
	 */
	@Override
	public List<Map<String, Object>> getAgentList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) {
		String userid = paramMap.get("userid"); // 用户ID
		String dbIdentifier = paramMap.get("dbIdentifier");
		// 主sql语句
		String sql = "SELECT A.FLOWID,A.FLOWNAME,A.VERSION"
				+ ",A.TYPENAME,CASE BB.STATUS WHEN '1' THEN '是' " + " ELSE '否' END AS STATUS"
				+ ",BB.AGENTUSERNAME,BB.BEGINDATE,BB.ENDDATE,BB.ID FROM "
				+ "TW_HZ_FLOW_DEF" // 流程信息表
				+ " A LEFT JOIN" + "(SELECT B.STATUS, B.AGENTUSERNAME,B.FLOWID,B.BEGINDATE,B.ENDDATE,B.ID FROM "
				+ Table_Agent // 代办表
				+ " B WHERE B.USERID='" + escapeSql(userid) + "' AND B.STATUS='1') BB ON BB.FLOWID=A.FLOWID "
				+ "WHERE VERSION=(SELECT MAX(VERSION) FROM TW_HZ_FLOW_DEF"
				+ " WHERE FLOWID=A.FLOWID) AND ACTIVE=1";

		// 所属流程组的条件取得
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) {
			// 设置所属流程检索条件
			sql += (" AND A.FLOWID='" + escapeSql(paraFlowid) + "'");
		}
		// searchflag chooses where the name filter text comes from: "2" reads txtSearch, "3" reads
		// FLOWNAME, and any other or empty value adds no name filter.
		String searchflag = paramMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) {
			if ("2".equals(searchflag)) {
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					// 设置流程名称检索条件
					sql += (" AND A.FLOWNAME LIKE '%" + escapeSql(txtSearch) + "%'");
				}
			} else if ("3".equals(searchflag)) {
				String flowName = (String) searchMap.get("FLOWNAME");
				if (StringUtil.hasValue(flowName)) {
					// 设置流程名称检索条件
					sql += (" AND A.FLOWNAME LIKE '%" + escapeSql(flowName) + "%'");
				}
			}

		}
		// 设置当前页以及每页显示数据
		int curpage = 1;
		int pagemax = 15;
		// Paging values arrive as strings; text that is not an integer makes Integer.parseInt
		// throw NumberFormatException before any query runs.
		if (StringUtil.hasValue(paramMap.get("curpage"))) {
			curpage = Integer.parseInt(paramMap.get("curpage"));
		}
		if (StringUtil.hasValue(paramMap.get("pagemax"))) {
			pagemax = Integer.parseInt(paramMap.get("pagemax"));
		}
		// Only 0 is replaced by page 1; other values are passed on as given.
		if (0 == curpage) {
			curpage = 1;
		}

		// The count and the page fetch run the same SQL string, so every filter must be appended
		// before this point for totalnum to match the rows being paged.
		int totalnum = persistenceImpl.getRsCount(sql, null, dbIdentifier);
		// Ceiling division: 31 rows at 15 per page gives 31/15 = 2, and since 2*15 = 30 < 31 the
		// total becomes 3; exactly 30 rows give 2.
		int totalpage = totalnum / pagemax;
		if (totalpage * pagemax < totalnum) {
			totalpage++;
		}

		// 分页参数设置
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		// 查询数据信息
		return persistenceImpl.getPagingMap(sql, null, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Loads the caller's active agent setting for one flow into the model for the setting form.
	 */
	@Override
	public void getAgentSet(Model model, Map<String, Object> searchMap) {
		String userid = (String) searchMap.get("userid"); // 用户ID
		String flowid = (String) searchMap.get("flowid"); // 流程ID
		String dbIdentifier = (String) searchMap.get("dbIdentifier"); // 数据源标识符
		// 主sql语句
		String sql = "SELECT * FROM " + Table_Agent + " WHERE FLOWID='" + escapeSql(flowid)
				+ "' AND STATUS='1' AND USERID='" + escapeSql(userid) + "'";
		Map<String, Object> map = persistenceImpl.getSingleMap(sql, null, dbIdentifier);

		// With no active row the model receives only userid and flowid; otherwise every column of
		// the row becomes a model attribute under the key the persistence layer returns.
		if (null == map) {
			model.addAttribute("userid", userid);
			model.addAttribute("flowid", flowid);
		} else {
			model.addAllAttributes(map);
		}
	}

	/**
	 * The save or cancel itself happens in AgentUtil.agentUserSet, which receives the whole
	 * paramMap; here only the reply text is chosen.
	 */
	@Override
	public String agentUserSet(Map<String, String> paramMap) {
		String dbIdentifier = paramMap.get("dbIdentifier");
		String tenantCode = paramMap.get("tenantCode");

		boolean result = AgentUtil.getInstance().agentUserSet(paramMap, tenantCode, dbIdentifier);

		String actionName = paramMap.get("actionName");
		// 移交消息内容，用于返回提示信息
		StringBuilder backMsg = new StringBuilder();
		// actionName "1" yields the set-success message and any other value the cancel-success
		// message; when AgentUtil returns false the result is an empty string, not null.
		if (result) {
			if ("1".equals(actionName)) {
				backMsg.append("代办设置成功！");
				return backMsg.toString();
			} else {
				backMsg.append("取消代办成功！");
				return backMsg.toString();
			}

		}
		return backMsg.toString();
	}

	/**
	 * Lists handover records addressed to the caller as NEWUSER with STATUS '0' and
	 * PRESERVEPERMISSIONS '2', joined to their process instance for title, flow name and start
	 * time.
	 */
	@Override
	public List<Map<String, Object>> getAgentReceiveList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) {
		String userid = paramMap.get("userid"); // 用户ID
		String dbIdentifier = paramMap.get("dbIdentifier");
		String sql = "SELECT A.ID,T.TITLE,T.FLOWNAME,A.OLDUSER,A.OLDNAME"
				+ ",T.STARTTIME FROM TW_HZ_HANDOVERWORK A,TW_HZ_INSTANCE T WHERE A.WORKID=T.ID "
				+ "AND A.NEWUSER='" + escapeSql(userid) + "' AND A.STATUS='0' AND A.PRESERVEPERMISSIONS='2'";

		// 所属流程组的条件取得
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) {
			// 设置所属流程检索条件
			sql += (" AND T.FLOWID='" + escapeSql(paraFlowid) + "'");
		}

		String searchflag = paramMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) {
			if ("2".equals(searchflag)) {

				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					// 设置流程名称检索条件
					sql += (" AND T.FLOWNAME LIKE '%" + escapeSql(txtSearch) + "%'");
				}

			} else if ("3".equals(searchflag)) {
				String flowName = (String) searchMap.get("FLOWNAME");
				if (StringUtil.hasValue(flowName)) {
					// 设置流程名称检索条件
					sql += (" AND T.FLOWNAME LIKE '%" + escapeSql(flowName) + "%'");
				}
			}

		}

		// The ORDER BY is appended after all filters so it stays the last clause; any condition
		// added after this line would follow it and break the SQL.
		sql += " ORDER BY T.STARTTIME DESC";
		// 设置当前页以及每页显示数据
		int curpage = 1;
		int pagemax = 15;
		if (StringUtil.hasValue(paramMap.get("curpage"))) {
			curpage = Integer.parseInt(paramMap.get("curpage"));
		}
		if (StringUtil.hasValue(paramMap.get("pagemax"))) {
			pagemax = Integer.parseInt(paramMap.get("pagemax"));
		}
		if (0 == curpage) {
			curpage = 1;
		}

		int totalnum = persistenceImpl.getRsCount(sql, null, dbIdentifier);
		int totalpage = totalnum / pagemax;
		if (totalpage * pagemax < totalnum) {
			totalpage++;
		}

		// 分页参数设置
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		// 查询数据信息
		return persistenceImpl.getPagingMap(sql, null, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Same flow list as getAgentList but with no user condition, so active agent rows of all users
	 * are joined; a flow with several active rows appears once per row, and a flow with none
	 * appears once with STATUS 否 and null agent columns.
	 */
	@Override
	public List<Map<String, Object>> getAgentManageList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) {
		// 数据源标识符
		String dbIdentifier = paramMap.get("dbIdentifier");

		String sql = "SELECT A.FLOWID,A.FLOWNAME,A.VERSION"
				+ ",A.TYPENAME,BB.AGENTUSERNAME,CASE BB.STATUS WHEN '1' THEN '是'  "
				+ "ELSE '否' END AS STATUS,BB.USERNAME AS USERNAME,BB.ID,BB.BEGINDATE,BB.ENDDATE "
				+ "FROM TW_HZ_FLOW_DEF A LEFT JOIN"
				+ "(SELECT B.STATUS,B.USERNAME,B.AGENTUSERNAME,B.FLOWID,B.ID,B.BEGINDATE,B.ENDDATE "
				+ "FROM TW_HZ_AGENT B WHERE B.STATUS='1' ) BB ON BB.FLOWID=A.FLOWID "
				+ "WHERE VERSION=(SELECT MAX(VERSION) FROM TW_HZ_FLOW_DEF WHERE FLOWID=A.FLOWID) AND ACTIVE=1";
		// 所属流程组的条件取得
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) {
			// 设置所属流程检索条件
			sql += (" AND A.FLOWID='" + escapeSql(paraFlowid) + "'");
		}
		String searchflag = paramMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) {
			if ("2".equals(searchflag)) {
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					// 设置流程名称检索条件
					sql += (" AND A.FLOWNAME LIKE '%" + escapeSql(txtSearch) + "%'");
				}
			} else if ("3".equals(searchflag)) {
				String flowName = (String) searchMap.get("FLOWNAME");
				if (StringUtil.hasValue(flowName)) {
					// 设置流程名称检索条件
					sql += (" AND A.FLOWNAME LIKE '%" + escapeSql(flowName) + "%'");
				}
			}
		}

		// 设置当前页以及每页显示数据
		int curpage = 1;
		int pagemax = 15;
		if (StringUtil.hasValue(paramMap.get("curpage"))) {
			curpage = Integer.parseInt(paramMap.get("curpage"));
		}
		if (StringUtil.hasValue(paramMap.get("pagemax"))) {
			pagemax = Integer.parseInt(paramMap.get("pagemax"));
		}
		if (0 == curpage) {
			curpage = 1;
		}

		int totalnum = persistenceImpl.getRsCount(sql, null, dbIdentifier);
		int totalpage = totalnum / pagemax;
		if (totalpage * pagemax < totalnum) {
			totalpage++;
		}

		// 分页参数设置
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		// 查询数据信息
		return persistenceImpl.getPagingMap(sql, null, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists every agent row of the caller whatever its stored STATUS, and computes the displayed
	 * STATUS instead of reading it.
	 */
	@Override
	public List<Map<String, Object>> getAgentHistoryList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) {
		String userid = paramMap.get("userid"); // 用户ID
		// 当前日期
		String currentDate = DateUtil.getYearMonthDay();
		// A row shows 有效 when STATUS is '1' and BEGINDATE is null, or when STATUS is '1' and today
		// lies between BEGINDATE and ENDDATE inclusive; all else shows 失效. So status '1' with a
		// null begin date counts as valid whatever ENDDATE holds. Today's text from
		// DateUtil.getYearMonthDay is compared with the columns as a literal, so it must share
		// their format.
		String sql = "SELECT R.FLOWNAME,R.AGENTUSERID,R.AGENTUSERNAME"
				+ ",R.FLOWID,R.USERNAME,R.USERID,R.BEGINDATE,R.ENDDATE,CASE WHEN "
				+ "(R.STATUS='1' AND R.BEGINDATE IS NULL) THEN '有效' WHEN (R.STATUS='1' AND "
				+ "R.BEGINDATE<= "
				+ "'" + currentDate + "'"
				+ " and '" + currentDate + "'<=R.ENDDATE) THEN '有效' "
				+ "ELSE '失效' END AS STATUS"
				+ ",R.ID FROM " + Table_Agent
				+ " R WHERE R.USERID = '" + escapeSql(userid) + "'";

		// 所属流程组的条件取得
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) {
			// 设置所属流程检索条件
			sql += (" AND R.FLOWID='" + escapeSql(paraFlowid) + "'");
		}
		String searchflag = paramMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) {
			if ("2".equals(searchflag)) {
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					// 设置流程名称检索条件
					sql += (" AND R.FLOWNAME LIKE '%" + escapeSql(txtSearch) + "%'");
				}
			} else if ("3".equals(searchflag)) {
				String flowName = (String) searchMap.get("FLOWNAME");
				if (StringUtil.hasValue(flowName)) {
					// 设置流程名称检索条件
					sql += (" AND R.FLOWNAME LIKE '%" + escapeSql(flowName) + "%'");
				}
			}
		}
		// Groups rows by flow, then by agent user, with higher STATUS values first inside each
		// group.
		sql += " ORDER BY R.FLOWID,R.AGENTUSERID,R.STATUS DESC";

		// 设置当前页以及每页显示数据
		int curpage = 1;
		int pagemax = 15;
		if (StringUtil.hasValue(paramMap.get("curpage"))) {
			curpage = Integer.parseInt(paramMap.get("curpage"));
		}
		if (StringUtil.hasValue(paramMap.get("pagemax"))) {
			pagemax = Integer.parseInt(paramMap.get("pagemax"));
		}
		if (0 == curpage) {
			curpage = 1;
		}

		String dbIdentifier = paramMap.get("dbIdentifier");

		int totalnum = persistenceImpl.getRsCount(sql, null, dbIdentifier);
		int totalpage = totalnum / pagemax;
		if (totalpage * pagemax < totalnum) {
			totalpage++;
		}

		// 分页参数设置
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		// 查询数据信息
		return persistenceImpl.getPagingMap(sql, null, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Returns the agent row with this ID in the form getSingleMap produces, with no status
	 * condition, so inactive rows are found too.
	 */
	@Override
	public Map<String, Object> getAgentSetById(String id, String dbIdentifier) {
		String sql = "SELECT * FROM " + Table_Agent + " WHERE ID='" + escapeSql(id) + "'";
		return persistenceImpl.getSingleMap(sql, null, dbIdentifier);
	}

	/**
	 * Lists the log entries of one agent setting: rows of TW_HZ_AGENT_LOG whose OBJECTID equals
	 * paramMap id, each joined to the latest flow definition and to its process instance for the
	 * title.
	 */
	@Override
	public List<Map<String, Object>> getAgentDealInfo(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) {
		String id = paramMap.get("id");

		String sql = "SELECT H.FLOWID,X.TITLE,A.FLOWNAME,H.WORKID,H.SAVETIME FROM TW_HZ_AGENT_LOG H"
				+ ",TW_HZ_FLOW_DEF A,TW_HZ_INSTANCE X "
				+ "WHERE H.OBJECTID='" + escapeSql(id)
				+ "' AND H.FLOWID=A.FLOWID AND A.VERSION=(SELECT MAX(VERSION) "
				+ "FROM TW_HZ_FLOW_DEF WHERE FLOWID=A.FLOWID) AND X.ID=H.WORKID";
		// Unlike the other lists there is no paraFlowid filter, and searchflag filters on the
		// instance title, reading txtSearch for "2" or TITLE for "3".
		String searchflag = paramMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) {
			if ("2".equals(searchflag)) {
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					// 设置标题检索条件
					sql += " AND X.TITLE LIKE '%" + escapeSql(txtSearch) + "%'";
				}
			} else if ("3".equals(searchflag)) {
				String title = (String) searchMap.get("TITLE");
				if (StringUtil.hasValue(title)) {
					// 设置标题检索条件
					sql += " AND X.TITLE LIKE '%" + escapeSql(title) + "%'";
				}
			}
		}

		// Newest log entries come first by SAVETIME.
		sql += " ORDER BY H.SAVETIME DESC";
		// 设置当前页以及每页显示数据
		int curpage = 1;
		int pagemax = 15;
		if (StringUtil.hasValue(paramMap.get("curpage"))) {
			curpage = Integer.parseInt(paramMap.get("curpage"));
		}
		if (StringUtil.hasValue(paramMap.get("pagemax"))) {
			pagemax = Integer.parseInt(paramMap.get("pagemax"));
		}
		if (0 == curpage) {
			curpage = 1;
		}
		// 数据源标识符
		String dbIdentifier = paramMap.get("dbIdentifier");

		int totalnum = persistenceImpl.getRsCount(sql, null, dbIdentifier);
		int totalpage = totalnum / pagemax;
		if (totalpage * pagemax < totalnum) {
			totalpage++;
		}

		// 分页参数设置
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		// 查询数据信息
		return persistenceImpl.getPagingMap(sql, null, curpage, pagemax, dbIdentifier);
	}
}
