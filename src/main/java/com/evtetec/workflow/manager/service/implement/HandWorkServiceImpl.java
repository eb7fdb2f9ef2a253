/*
 * Builds paged SQL listings of workflow definitions, pending work items and handover records for a
 * user, and runs the actions that create, accept, restatus or delete handovers. Each list method
 * reads userid and dbIdentifier from viewMap, grows a parameterized query whose "?" markers stay
 * in step with a params list, applies optional filters from searchMap, computes page counts, puts
 * paging attributes on the Model and returns one page from Persistence. Action methods split
 * "|"-separated ids, bind them through inPlaceholders, and either pass rows to IWorkflowManager or
 * run an update or delete, reporting the outcome as a Model "msg" or a returned string. The
 * persistence instance held per service object is the only shared state.
 */
package com.evtetec.workflow.manager.service.implement;

import com.evtetec.third.Persistence;
import com.evtetec.third.ThirdAdapterFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.wf.IWorkflowManager;
import com.evtetec.wf.WorkflowFactory;
import com.evtetec.wf.entity.db.DBHandover;
import com.evtetec.workflow.manager.service.IHandWorkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

@Service
public class HandWorkServiceImpl implements IHandWorkService {

	/**
	 * Obtained once from the factory when the service is built; every query in this class goes
	 * through it, with a dbIdentifier argument choosing the database.
	 */
	private Persistence persistenceImpl = ThirdAdapterFactory.getPersistenceInstance();

	/**
	 * Lists flow definitions, keeping per FLOWID only the row whose VERSION equals that flow's
	 * maximum, and then only if that row is ACTIVE=1. A flow whose newest version is inactive is
	 * left out even if an older version is active.
	 */
	@Override
	public List<Map<String, Object>> getFlowList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT A.ID,A.FLOWNAME,A.TYPENAME FROM TW_HZ_FLOW_DEF A"
				+ " WHERE A.VERSION=(SELECT MAX(VERSION) FROM TW_HZ_FLOW_DEF WHERE FLOWID=A.FLOWID)"
				+ " AND A.ACTIVE=1";
		String paraFlowid = (String) searchMap.get("paraFlowid");
		// Each optional clause appends its "?" and its value together, so positions in params
		// always match the order of markers in sql.
		if (StringUtil.hasValue(paraFlowid)) { // 流程图编码
			sql += " AND A.FLOWID=?";
			params.add(paraFlowid);
		}

		String searchflag = (String) viewMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) { // 搜索类型
			// Modes 2 and 3 differ only in which searchMap key supplies the text; any other
			// searchflag adds no filter. Text "leave" becomes the pattern "%leave%", a substring
			// match on FLOWNAME.
			if ("2".equals(searchflag)) { // 搜索类型为2,根据文字搜索
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					sql += " AND A.FLOWNAME LIKE ?";
					params.add("%" + txtSearch + "%");
				}
			} else if ("3".equals(searchflag)) { // 搜索类型为3,根据字段搜索
				String flowName = (String) searchMap.get("FLOWNAME");// 流程名称
				if (StringUtil.hasValue(flowName)) {
					sql += " AND A.FLOWNAME LIKE ?";
					params.add("%" + flowName + "%");
				}
			}
		}

		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		// A non-numeric curpage or pagemax makes Integer.parseInt throw NumberFormatException,
		// which this method does not catch.
		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		// Only zero is mapped to the first page; other values pass through unchanged to the paging
		// call.
		if (curpage == 0) {
			curpage = 1;
		}
		// The count runs on the same filtered sql and params as the page query, so totals and the
		// page agree.
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		// Ceiling division: 31 rows with pagemax 15 gives 31/15 = 2, and 2*15 = 30 < 31 raises it
		// to 3; exactly 30 rows stays at 2.
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		// The page call gets the same sql and params plus the normalized curpage and pagemax.
		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists work items the user may act on: instances joined to their track rows with FLOWSTATUS
	 * '110' and to authorization rows whose STATUS ends in "Author".
	 */
	@Override
	public List<Map<String, Object>> getWorkList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String userid = (String) viewMap.get("userid");
		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		// Wrapping AUTH_ID in ";" lets an entry at either end match: AUTH_ID "u1;u2" becomes
		// ";u1;u2;", which matches "%;u2;%", while user "u" matches no entry.
		String sql = "SELECT C.ID,C.TITLE,C.FLOWNAME,C.STARTTIME,D.ID AS TRACKID FROM"
				+ " TW_HZ_INSTANCE C,TW_HZ_INSTANCE_AUTH T,TW_HZ_TRACK D WHERE"
				+ " D.FLOWSTATUS='110' and (HZSQL_CONCAT(';',T.AUTH_ID,';') LIKE ? OR HZSQL_CONCAT(';',T.AUTH_ID,';') LIKE ?)"
				+ " AND T.STATUS LIKE '%Author' AND D.ID=T.TRACKID"
				+ " AND C.ID=D.WORKID " + " AND C.ID = T.WORKID"; // 待办工作
		// The user's id as one whole ";"-separated entry of AUTH_ID, with or without "U_".
		params.add("%;" + userid + ";%");
		params.add("%;U\\_" + userid + ";%");
		// This flow filter compares the instance's FLOWID, and its value follows the two
		// authorization patterns because its marker comes later in sql.
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) { // 流程图编码
			sql += " AND C.FLOWID=?";
			params.add(paraFlowid);
		}

		String searchflag = (String) viewMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) { // 搜索类型
			if ("2".equals(searchflag)) { // 搜索类型为2,根据文字搜索
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					sql += " AND C.FLOWNAME LIKE ?";
					params.add("%" + txtSearch + "%");
				}
			} else if ("3".equals(searchflag)) { // 搜索类型为3,根据字段搜索
				String flowName = (String) searchMap.get("FLOWNAME");// 流程名称
				if (StringUtil.hasValue(flowName)) {
					sql += " AND C.FLOWNAME LIKE ?";
					params.add("%" + flowName + "%");
				}
			}
		}

		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists handovers this user started that are still STATUS '0' with PRESERVEPERMISSIONS other
	 * than '2'. OLDUSER is compared with the raw userid only, and searchMap's paraFlowid is not
	 * read here.
	 */
	@Override
	public List<Map<String, Object>> getHandList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String userid = (String) viewMap.get("userid");
		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT A.ID,T.TITLE,T.FLOWNAME,T.STARTTIME,A.NEWUSER,A.NEWNAME FROM"
				+ " TW_HZ_HANDOVERWORK A,TW_HZ_INSTANCE T WHERE"
				+ " A.WORKID=T.ID AND A.STATUS='0' AND A.PRESERVEPERMISSIONS!='2' AND A.OLDUSER=?";
		params.add(userid);
		String searchflag = (String) viewMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) { // 搜索类型
			if ("2".equals(searchflag)) { // 搜索类型为2,根据文字搜索
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + txtSearch + "%");
				}
			} else if ("3".equals(searchflag)) { // 搜索类型为3,根据字段搜索
				String flowName = (String) searchMap.get("FLOWNAME");// 流程名称
				if (StringUtil.hasValue(flowName)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + flowName + "%");
				}
			}
		}
		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists pending handovers addressed to this user, matching NEWUSER against both the
	 * "U_"-prefixed and the raw userid.
	 */
	@Override
	public List<Map<String, Object>> getReceiveList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String userid = (String) viewMap.get("userid");
		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT A.ID,T.TITLE,T.FLOWNAME,A.OLDUSER,A.OLDNAME FROM"
				+ " TW_HZ_HANDOVERWORK A,TW_HZ_INSTANCE T WHERE"
				+ " A.WORKID=T.ID AND A.STATUS='0' AND A.PRESERVEPERMISSIONS!='2' AND A.NEWUSER IN(?,?)";
		// The two IN values go first because the IN markers precede any filter marker appended
		// later.
		params.add("U_" + userid);
		params.add(userid);
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) { // 流程图编码
			sql += " AND T.FLOWID=?";
			params.add(paraFlowid);
		}

		String searchflag = (String) viewMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) { // 搜索类型
			if ("2".equals(searchflag)) { // 搜索类型为2,根据文字搜索
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + txtSearch + "%");
				}
			} else if ("3".equals(searchflag)) { // 搜索类型为3,根据字段搜索
				String flowName = (String) searchMap.get("FLOWNAME");// 流程名称
				if (StringUtil.hasValue(flowName)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + flowName + "%");
				}
			}
		}

		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists completed handovers from the success table where this user was OLDUSER, newest DOTIME
	 * first; no search filters apply.
	 */
	@Override
	public List<Map<String, Object>> getHistoryList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String userid = (String) viewMap.get("userid");
		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT A.ID,T.TITLE,T.FLOWNAME,A.DOTIME FROM "
				+ "TW_HZ_HANDOVERWORK_SUCCESS A,TW_HZ_INSTANCE T WHERE A.WORKID=T.ID AND A.PRESERVEPERMISSIONS!='2' "
				+ "AND A.OLDUSER in (?,?)";
		params.add("U_" + userid);
		params.add(userid);
		// ORDER BY must come last, so it is appended after all WHERE conditions; the count query
		// receives the same ordered sql.
		sql += " ORDER BY A.DOTIME DESC";

		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists handover rows with STATUS '99' where this user is OLDUSER, in either id form; unlike
	 * the pending lists there is no PRESERVEPERMISSIONS condition.
	 */
	@Override
	public List<Map<String, Object>> getRefuseList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String userid = (String) viewMap.get("userid");
		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT A.ID,T.TITLE,T.FLOWNAME,A.NEWUSER,A.NEWNAME "
				+ "FROM TW_HZ_HANDOVERWORK A,TW_HZ_INSTANCE T WHERE STATUS='99' "
				+ "AND A.WORKID=T.ID AND A.OLDUSER in (?,?)";
		params.add("U_" + userid);
		params.add(userid);
		String searchflag = (String) viewMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) { // 搜索类型
			if ("2".equals(searchflag)) { // 搜索类型为2,根据文字搜索
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + txtSearch + "%");
				}
			} else if ("3".equals(searchflag)) { // 搜索类型为3,根据字段搜索
				String flowName = (String) searchMap.get("FLOWNAME");// 流程名称
				if (StringUtil.hasValue(flowName)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + flowName + "%");
				}
			}
		}
		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists every pending handover regardless of user, since no userid is read; with no filters
	 * the params list is empty.
	 */
	@Override
	public List<Map<String, Object>> getManageList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT A.ID,T.TITLE,T.FLOWNAME,T.STARTTIME,A.OLDUSER,A.NEWUSER,A.OLDNAME,A.NEWNAME FROM"
				+ " TW_HZ_INSTANCE T,TW_HZ_HANDOVERWORK A WHERE"
				+ " A.WORKID=T.ID AND A.STATUS='0' AND A.PRESERVEPERMISSIONS!='2'";
		String paraFlowid = (String) searchMap.get("paraFlowid");
		if (StringUtil.hasValue(paraFlowid)) { // 流程图编码
			sql += " AND T.FLOWID=?";
			params.add(paraFlowid);
		}

		String searchflag = (String) viewMap.get("searchflag");
		if (StringUtil.hasValue(searchflag)) { // 搜索类型
			if ("2".equals(searchflag)) { // 搜索类型为2,根据文字搜索
				String txtSearch = (String) searchMap.get("txtSearch");
				if (StringUtil.hasValue(txtSearch)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + txtSearch + "%");
				}
			} else if ("3".equals(searchflag)) { // 搜索类型为3,根据字段搜索
				String flowName = (String) searchMap.get("FLOWNAME");// 流程名称
				if (StringUtil.hasValue(flowName)) {
					sql += " AND T.FLOWNAME LIKE ?";
					params.add("%" + flowName + "%");
				}
			}
		}

		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Lists completed handovers received by this user; it returns the instance ID (T.ID) and its
	 * TRACKID rather than the handover row ID.
	 */
	@Override
	public List<Map<String, Object>> getHadReceivedList(Model model,
			Map<String, Object> viewMap, Map<String, Object> searchMap) {

		String userid = (String) viewMap.get("userid");
		String dbIdentifier = (String) viewMap.get("dbIdentifier");
		List<String> params = new ArrayList<String>();
		String sql = "SELECT T.ID,T.TITLE,T.FLOWNAME,A.DOTIME,A.TRACKID "
				+ "FROM TW_HZ_HANDOVERWORK_SUCCESS A,TW_HZ_INSTANCE T "
				+ "WHERE A.WORKID=T.ID AND A.NEWUSER IN(?,?)";
		params.add("U_" + userid);
		params.add(userid);
		sql += " ORDER BY A.DOTIME DESC";
		// 分页
		int curpage = 1; // 当前页码
		int pagemax = 15; // 每页显示记录数

		if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
			curpage = Integer.parseInt((String) viewMap.get("curpage"));
		}
		if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
			pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
		}
		if (curpage == 0) {
			curpage = 1;
		}
		int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);// 得到的总记录数
		int totalpage = totalnum / pagemax; // 总页数
		if (totalpage * pagemax < totalnum) {
			totalpage = totalpage + 1;
		}
		// 返回前台参数
		model.addAttribute("totalnum", totalnum);
		model.addAttribute("totalpage", totalpage);
		model.addAttribute("curpage", curpage);
		model.addAttribute("pagemax", pagemax);
		model.addAttribute("dbIdentifier", dbIdentifier);

		return persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);
	}

	/**
	 * Hands over the selected work items, pairing the i-th work id with the i-th track id by
	 * position: idsList "w1|w2" and trackid "t1|t2" give rows (w1,t1) and (w2,t2), each with the
	 * same old and new user.
	 */
	@Override
	public void handWork(Model model, Map<String, Object> searchMap) {

		String identifier = (String) searchMap.get("dbIdentifier");
		String tenantid = (String) searchMap.get("tenantCode");
		String newuserid = (String) searchMap.get("newuserid");
		String newusername = (String) searchMap.get("newusername");
		String idsList = (String) searchMap.get("idsList");
		String pemession = (String) searchMap.get("pemession");
		String oldUserid = (String) searchMap.get("userid");
		String oldusername = (String) searchMap.get("username");
		String trackid = (String) searchMap.get("trackid");

		try {
			// split takes a regex, so "|" is escaped; unescaped it would match the empty string
			// and split between every character.
			String[] ids = idsList.split("\\|");
			// Only the exact string "1" keeps rights; null or any other value means false.
			boolean keepRights = "1".equals(pemession);
			String[] trackids = trackid.split("\\|");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < ids.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("workid", ids[i]);
				map.put("trackid", trackids[i]);
				map.put("newuserid", newuserid);
				map.put("olduserid", oldUserid);
				map.put("newusername", newusername);
				map.put("oldusername", oldusername);
				rows.add(map);
			}
			IWorkflowManager wf = WorkflowFactory.getWorkflowManager();// 实例化工作流外部API对象
			// The manager receives all rows in one call and reports one success flag for the
			// batch.
			boolean issuccess = wf.handoverWork(rows, keepRights, tenantid, identifier);
			if (issuccess) {
				model.addAttribute("msg", "操作已完成！");
			} else {
				model.addAttribute("msg", "操作错误，请重试！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.addAttribute("msg", "操作出现异常，请重试！");
		}
	}

	/**
	 * Hands over all of the old user's work under the selected flow definitions: it looks up
	 * (instance, track) pairs for instances of flows whose definition ID is listed, where the user
	 * appears in AUTH_ID, excluding instances already in either handover table with this user as
	 * OLDUSER.
	 */
	@Override
	public String handFlowWork(Model model, Map<String, Object> searchMap) {

		String identifier = (String) searchMap.get("dbIdentifier");
		String tenantid = (String) searchMap.get("tenantCode");
		String newuserid = (String) searchMap.get("newuserid");
		String newusername = (String) searchMap.get("newusername");
		String idsList = (String) searchMap.get("idsList");
		String pemession = (String) searchMap.get("pemession");
		String oldUserid = (String) searchMap.get("userid");
		String oldusername = (String) searchMap.get("username");

		try {
			boolean keepRights = "1".equals(pemession);
			String[] ids = idsList.split("\\|");
			List<String> listPara = new ArrayList<String>();
			// The definition ids are added to listPara first because their markers appear first in
			// the query; the remaining parameters are appended in the order their markers follow.
			String placeholders = inPlaceholders(ids, listPara);
			String selectWorkId = "SELECT DISTINCT TI.ID AS WORKID,TB.ID AS TRACKID FROM "
					+ "TW_HZ_INSTANCE TI,TW_HZ_FLOW_DEF T, TW_HZ_INSTANCE_AUTH TA, TW_HZ_TRACK TB "
					+ "WHERE TI.FLOWID=T.FLOWID AND TB.WORKID=TI.ID "
					+ " AND T.ID IN ("
					+ placeholders
					+ ") "
					+ "AND (HZSQL_CONCAT(';',TA.AUTH_ID,';') LIKE ? OR HZSQL_CONCAT(';',TA.AUTH_ID,';') LIKE ?) AND TA.WORKID=TI.ID "
					+ "AND TI.ID NOT IN (SELECT DISTINCT T.WORKID FROM TW_HZ_HANDOVERWORK T WHERE T.OLDUSER IN (?,?) "
					+ "UNION SELECT DISTINCT T.WORKID FROM TW_HZ_HANDOVERWORK_SUCCESS T WHERE T.OLDUSER IN (?,?))";
			listPara.add("%;" + oldUserid + ";%");
			listPara.add("%;U\\_" + oldUserid + ";%");
			// One ("U_"+id, id) pair per NOT IN subquery. For ids "d1|d2" the list ends up with 8
			// values: d1, d2, two LIKE patterns and two pairs, one per "?".
			for (int i = 0; i < 2; i++) {// 两个条件
				listPara.add("U_" + oldUserid);
				listPara.add(oldUserid);
			}
			List<Map<String, Object>> workIdList = persistenceImpl.getMultiMap(selectWorkId, listPara, identifier);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// With nothing to move, it returns a message and does not call the workflow manager.
			if (null == workIdList || workIdList.isEmpty()) {
				return "没有要转移的数据！";
			} else {
				for (int i = 0; i < workIdList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					// Values are read with lowercase keys, so this relies on getMultiMap returning
					// rows keyed by the lowercase forms of the WORKID and TRACKID aliases.
					map.put("workid", (String) workIdList.get(i).get("workid"));
					map.put("trackid",
							(String) workIdList.get(i).get("trackid"));
					map.put("newuserid", newuserid);
					map.put("newusername", newusername);
					map.put("olduserid", oldUserid);
					map.put("oldusername", oldusername);
					rows.add(map);
				}
				IWorkflowManager wf = WorkflowFactory.getWorkflowManager();// 实例化工作流外部API对象
				boolean issuccess = wf
						.handoverWork(rows, keepRights, tenantid, identifier);
				if (!issuccess) {
					return "操作错误，请重试！";
				}
			}
		} catch (Exception e) {
			// Every outcome is reported through the returned string: completed, failed flag or
			// exception.
			e.printStackTrace();
			return "操作出现异常，请重试！";
		}
		return "操作已完成！";
	}

	/**
	 * Accepts the selected handovers: loads their rows, lets the workflow manager receive them,
	 * then returns one line per affected instance of the form title plus success or failure.
	 */
	@Override
	public String receiveWork(Model model, Map<String, Object> searchMap) {

		StringBuilder backMsg = new StringBuilder();

		try {
			String identifier = (String) searchMap.get("dbIdentifier");
			String tenantid = (String) searchMap.get("tenantCode");
			String idsList = (String) searchMap.get("idsList");
			String[] ids = idsList.split("\\|");
			List<String> idParams = new ArrayList<String>();
			String placeholders = inPlaceholders(ids, idParams);

			String selectWorkId = "SELECT * FROM TW_HZ_HANDOVERWORK WHERE ID IN ("
					+ placeholders + ")";
			List<DBHandover> list = persistenceImpl.getMultiObject(selectWorkId, idParams, DBHandover.class, identifier);
			// A null or empty lookup skips all work, so the method returns an empty string.
			if (null != list && !list.isEmpty()) {
				IWorkflowManager wf = WorkflowFactory.getWorkflowManager();//实例化接口对象
				// The returned map keys each handover to a string result; only the exact value
				// "true" counts as success below.
				Map<DBHandover, String> map = wf.receiveHandoverWork(list, tenantid, identifier);

				Iterator<DBHandover> iterator = map.keySet().iterator();
				String workId;
				StringBuilder sqlWorkids = new StringBuilder();//存入工作代码
				List<String> workIdParams = new ArrayList<String>();
				Map<String, String> workidStatusMap = new HashMap<String, String>();//工作代码和状态
				// If two handovers share a workid, the later one's status overwrites the earlier
				// in workidStatusMap; the duplicate IN value still yields one instance row.
				while (iterator.hasNext()) {
					DBHandover handover = iterator.next();
					workId = handover.getWorkid();
					sqlWorkids.append("?,");
					workIdParams.add(workId);
					String status = "true".equals(map.get(handover)) ? "成功" : "失败";
					workidStatusMap.put(workId, status);
				}
				//删除最后一个","
				sqlWorkids.deleteCharAt(sqlWorkids.lastIndexOf(","));

				String selectFlow = "SELECT ID, TITLE FROM TW_HZ_INSTANCE WHERE ID IN ("+ sqlWorkids + ")";
				List<Map<String, Object>> maps = persistenceImpl.getMultiMap(selectFlow, workIdParams, identifier);
				for (Map<String, Object> tempMap : maps) {
					// Instance ids come from the map's own keys, so each row read here has a
					// status in workidStatusMap.
					workId = (String) tempMap.get("id");
					String title = (String) tempMap.get("title");
					backMsg.append("标题：").append(title).append(" 状态:").append(workidStatusMap.get(workId));
					backMsg.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text is appended to whatever lines were already built.
			backMsg.append("操作出现异常，请重试！");
		}
		return backMsg.toString();
	}

	/**
	 * Sets one STATUS value on every selected handover row.
	 */
	@Override
	public void updateHandWorkStatus(Model model, Map<String, Object> searchMap) {
		try {
			String identifier = (String) searchMap.get("dbIdentifier");
			String idsList = (String) searchMap.get("idsList");//选中的转发或转移记录
			String status = (String) searchMap.get("status");// 状态码
			String[] ids = idsList.split("\\|");
			List<String> params = new ArrayList<String>();
			// The status is added before the ids because SET STATUS=? precedes the IN markers.
			// Status "99" with ids "h1|h2" gives params [99, h1, h2] for "SET STATUS=? WHERE ID IN
			// (?,?)".
			params.add(status);
			String placeholders = inPlaceholders(ids, params);
			// With an empty status nothing is executed and no message is put on the Model.
			if (StringUtil.hasValue(status)) {
				String updateStatus = "UPDATE TW_HZ_HANDOVERWORK SET STATUS=?"
						+ " WHERE ID IN (" + placeholders + ")";
				boolean flag = persistenceImpl.executeUpdate(updateStatus, params, identifier);//执行处理转移SQL
				if (flag) {
					model.addAttribute("msg", "操作已完成！");
				} else {
					model.addAttribute("msg", "操作失败，请重试！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.addAttribute("msg", "操作出现异常，请重试！");
		}
	}

	/**
	 * Deletes the selected handover rows by ID and reports the executeUpdate flag as the message.
	 */
	@Override
	public void cancelHandWork(Model model, Map<String, Object> searchMap) {
		String identifier = (String) searchMap.get("dbIdentifier");
		String idsList = (String) searchMap.get("idsList");
		try {
			String[] ids = idsList.split("\\|");
			List<String> params = new ArrayList<String>();
			String placeholders = inPlaceholders(ids, params);
			String deleteHandovers ="DELETE FROM TW_HZ_HANDOVERWORK  WHERE ID IN (" + placeholders + ")";
			boolean flag = persistenceImpl.executeUpdate(deleteHandovers, params, identifier);
			if (flag) {
				model.addAttribute("msg", "操作已完成！");
			} else {
				model.addAttribute("msg", "操作失败，请重试！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			model.addAttribute("msg", "操作出现异常，请重试！");
		}
	}

	/**
	 * Returns one "?" per id joined by commas and appends the ids to params in the same order;
	 * three ids give "?,?,?". It adds to the existing list, so callers must already have added
	 * parameters whose markers come earlier in the SQL.
	 */
	private String inPlaceholders(String[] ids, List<String> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
			params.add(ids[i]);
		}
		return sb.toString();
	}

}
