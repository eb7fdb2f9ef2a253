package com.evtetec.wf;

import com.evtetec.db.Access;
import com.evtetec.util.DateUtil;
import com.evtetec.util.StringUtil;
import com.evtetec.wf.api.bean.TodoPara;
import com.evtetec.wf.entity.db.DBHandover;
import com.evtetec.wf.entity.db.DBTodo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the workflow engine's work lists, handovers and deletions, which are not part of
 * this project. Computed from TW_HZ_INSTANCE, its steps TW_HZ_TRACK (FLOWSTATUS 110 open) and the
 * rights on each step TW_HZ_INSTANCE_AUTH: STATUS Author (to do), Done, Reader (to read), HadRead,
 * Claim (to claim) or CReader (readable on request). AUTH_ID is a user id; the read and claim
 * rights may also name a D_/G_/R_/P_ organisation id.
 */
class WorkflowManager implements IWorkflowManager {

	private static final String WORK = "SELECT I.ID AS WORKID, D.ID AS TRACKID, I.TITLE, I.FLOWID, I.FLOWNAME,"
			+ " I.STARTTIME, D.FLOWSTATUS, A.AUTH_ID, A.STATUS FROM TW_HZ_INSTANCE I, TW_HZ_TRACK D,"
			+ " TW_HZ_INSTANCE_AUTH A WHERE D.WORKID = I.ID AND A.TRACKID = D.ID";

	static String marks(int n) {
		return String.join(",", Collections.nCopies(n, "?"));
	}

	/** A user id as the rights hold it: without the U_ prefix. */
	static String user(String id) {
		return id == null ? null : id.replaceFirst("^U_", "");
	}

	/**
	 * The works on which the user (or, when orgs, any of alluserid) holds the right status, on an
	 * open step when open, with the list's own filter.
	 */
	private static String query(TodoPara para, String status, boolean open, boolean orgs, List<Object> params) {
		String[] ids = orgs && StringUtil.hasValue(para.getAlluserid()) ? para.getAlluserid().split(";")
				: new String[] { para.getUserid() };
		params.add(status);
		params.addAll(Arrays.asList(ids));
		if (para.getPara() != null) {
			params.addAll(para.getPara());
		}
		return "SELECT * FROM (" + WORK + ") W WHERE STATUS = ? AND AUTH_ID IN (" + marks(ids.length) + ")"
				+ (open ? " AND FLOWSTATUS = '110'" : "") + (para.getWhere() == null ? "" : para.getWhere());
	}

	private static int count(TodoPara para, String status, boolean open, boolean orgs) {
		List<Object> params = new ArrayList<Object>();
		return Access.getRsCount(query(para, status, open, orgs, params), params, para.getIdentifier());
	}

	private static List<DBTodo> list(TodoPara para, String status, boolean open, boolean orgs) {
		List<Object> params = new ArrayList<Object>();
		String sql = query(para, status, open, orgs, params) + " ORDER BY STARTTIME DESC LIMIT ? OFFSET ?";
		params.add(para.getPageSize());
		params.add((Math.max(para.getPageNum(), 1) - 1) * para.getPageSize());
		return Access.getMultiObject(sql, params, DBTodo.class, para.getIdentifier());
	}

	public int getTodoCount(TodoPara para) {
		return count(para, "Author", true, false);
	}

	public List<DBTodo> getTodoList(TodoPara para) {
		return list(para, "Author", true, false);
	}

	public int getToBeReadCount(TodoPara para) {
		return count(para, "Reader", false, true);
	}

	public List<DBTodo> getToBeReadList(TodoPara para) {
		return list(para, "Reader", false, true);
	}

	public int getHasTodoCount(TodoPara para) {
		return count(para, "Done", false, false);
	}

	public List<DBTodo> getHasTodoList(TodoPara para) {
		return list(para, "Done", false, false);
	}

	public int getHaveReadCount(TodoPara para) {
		return count(para, "HadRead", false, false);
	}

	public List<DBTodo> getHaveReadList(TodoPara para) {
		return list(para, "HadRead", false, false);
	}

	public int getClaimCount(TodoPara para) {
		return count(para, "Claim", true, true);
	}

	public List<DBTodo> getClaimList(TodoPara para) {
		return list(para, "Claim", true, true);
	}

	public int getCReaderCount(TodoPara para) {
		return count(para, "CReader", false, true);
	}

	public List<DBTodo> getCReaderList(TodoPara para) {
		return list(para, "CReader", false, true);
	}

	/** One waiting handover (STATUS 0) a row and new user; newuserid and newusername may list several, ";"-joined. */
	public boolean handoverWork(List<Map<String, String>> rows, boolean keepRights, String tenantid, String identifier) {
		List<List<Object>> handovers = new ArrayList<List<Object>>();
		for (Map<String, String> row : rows) {
			String[] users = row.get("newuserid").split(";");
			String[] names = row.get("newusername") == null ? new String[0] : row.get("newusername").split(";");
			for (int i = 0; i < users.length; i++) {
				handovers.add(Arrays.asList(Access.getUUID(), row.get("workid"), row.get("trackid"), row.get("olduserid"),
						row.get("oldusername"), users[i], i < names.length ? names[i] : null, keepRights ? "1" : "0",
						DateUtil.getNow()));
			}
		}
		Map<String, List<?>> sql = new LinkedHashMap<String, List<?>>();
		sql.put("INSERT INTO TW_HZ_HANDOVERWORK (ID, WORKID, TRACKID, OLDUSER, OLDNAME, NEWUSER, NEWNAME, STATUS,"
				+ " PRESERVEPERMISSIONS, DOTIME) VALUES (?, ?, ?, ?, ?, ?, ?, '0', ?, ?)", handovers);
		return Access.executeMultiUpdate(sql, identifier);
	}

	/**
	 * The old user's rights on the handed step go to the new user (copied when the old keeps his),
	 * and the handover moves to TW_HZ_HANDOVERWORK_SUCCESS; each in its own transaction.
	 */
	public Map<DBHandover, String> receiveHandoverWork(List<DBHandover> handovers, String tenantid, String identifier) {
		Map<DBHandover, String> result = new LinkedHashMap<DBHandover, String>();
		for (DBHandover h : handovers) {
			String step = " WHERE WORKID = ? AND TRACKID = ? AND AUTH_ID = ?";
			List<Object> key = Arrays.asList(h.getWorkid(), h.getTrackid(), user(h.getOlduser()));
			Map<String, List<?>> sql = new LinkedHashMap<String, List<?>>();
			if ("1".equals(h.getPreservepermissions())) {
				List<List<Object>> copies = new ArrayList<List<Object>>();
				for (Map<String, String> right : Access.<String>getMultiMap("SELECT STATUS FROM TW_HZ_INSTANCE_AUTH" + step, key, identifier)) {
					copies.add(Arrays.asList(Access.getUUID(), h.getWorkid(), h.getTrackid(), user(h.getNewuser()), right.get("status")));
				}
				sql.put("INSERT INTO TW_HZ_INSTANCE_AUTH (ID, WORKID, TRACKID, AUTH_ID, STATUS) VALUES (?, ?, ?, ?, ?)", copies);
			} else {
				List<Object> params = new ArrayList<Object>(key);
				params.add(0, user(h.getNewuser()));
				sql.put("UPDATE TW_HZ_INSTANCE_AUTH SET AUTH_ID = ?" + step, params);
			}
			sql.put("INSERT INTO TW_HZ_HANDOVERWORK_SUCCESS (ID, WORKID, TRACKID, OLDUSER, OLDNAME, NEWUSER, NEWNAME, STATUS,"
					+ " PRESERVEPERMISSIONS, DOTIME) SELECT ID, WORKID, TRACKID, OLDUSER, OLDNAME, NEWUSER, NEWNAME, STATUS,"
					+ " PRESERVEPERMISSIONS, CAST(? AS VARCHAR(19)) FROM TW_HZ_HANDOVERWORK WHERE ID = ?",
					Arrays.asList(DateUtil.getNow(), h.getId()));
			sql.put("DELETE FROM TW_HZ_HANDOVERWORK WHERE ID = ?", Arrays.asList(h.getId()));
			result.put(h, String.valueOf(Access.executeMultiUpdate(sql, identifier)));
		}
		return result;
	}

	/** The works with their steps, rights and waiting handovers. */
	public boolean deleteWork(String[] workids, String tenantid, String identifier) {
		List<List<String>> ids = new ArrayList<List<String>>();
		for (String workid : workids) {
			ids.add(Arrays.asList(workid));
		}
		Map<String, List<?>> sql = new LinkedHashMap<String, List<?>>();
		sql.put("DELETE FROM TW_HZ_INSTANCE_AUTH WHERE WORKID = ?", ids);
		sql.put("DELETE FROM TW_HZ_TRACK WHERE WORKID = ?", ids);
		sql.put("DELETE FROM TW_HZ_HANDOVERWORK WHERE WORKID = ?", ids);
		sql.put("DELETE FROM TW_HZ_INSTANCE WHERE ID = ?", ids);
		return Access.executeMultiUpdate(sql, identifier);
	}
}
