package com.evtetec.wf;

import com.evtetec.db.Access;
import com.evtetec.wf.bean.WorkParaBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the workflow engine's flow actions, which are not part of this project. On the work
 * and step named in the bean: addreader gives the chosen handlers a Reader right on the step; any
 * other action makes the user's to-do on the step done (the step closes when no to-do is left on
 * it) and gives the chosen handlers a new open step, to do for a user, to claim for an
 * organisation id. The handlers are the values of the bean's selectAuthorMap, ";"-separated.
 */
class WorkflowOperator implements IWorkflowOperator {

	public IWorkResult operator(WorkParaBean bean) {
		boolean read = "addreader".equals(bean.getFunname());
		String trackId = read ? bean.getTrackId() : Access.getUUID();
		List<String> authors = new ArrayList<String>();
		List<List<Object>> rights = new ArrayList<List<Object>>();
		for (String value : bean.getSelectAuthorMap().values()) {
			for (String author : value.split(";")) {
				if (!author.isEmpty()) {
					String id = WorkflowManager.user(author);
					authors.add(id);
					rights.add(Arrays.asList(Access.getUUID(), bean.getWorkId(), trackId, id,
							read ? "Reader" : id.matches("^[DGRP]_.*") ? "Claim" : "Author"));
				}
			}
		}
		Map<String, List<?>> sql = new LinkedHashMap<String, List<?>>();
		if (!read) {
			sql.put("UPDATE TW_HZ_INSTANCE_AUTH SET STATUS = 'Done' WHERE TRACKID = ? AND AUTH_ID = ? AND STATUS = 'Author'",
					Arrays.asList(bean.getTrackId(), bean.getUserId()));
			sql.put("UPDATE TW_HZ_TRACK SET FLOWSTATUS = '120' WHERE ID = ? AND NOT EXISTS (SELECT 1 FROM TW_HZ_INSTANCE_AUTH A"
					+ " WHERE A.TRACKID = TW_HZ_TRACK.ID AND A.STATUS = 'Author')", Arrays.asList(bean.getTrackId()));
			if (!authors.isEmpty()) {
				sql.put("INSERT INTO TW_HZ_TRACK (ID, WORKID, NODEID, FLOWSTATUS) VALUES (?, ?, ?, '110')", Arrays.asList(trackId,
						bean.getWorkId(), bean.getSelectAuthorMap().keySet().iterator().next()));
			}
		}
		sql.put("INSERT INTO TW_HZ_INSTANCE_AUTH (ID, WORKID, TRACKID, AUTH_ID, STATUS) VALUES (?, ?, ?, ?, ?)", rights);
		if (!Access.executeMultiUpdate(sql, bean.getDataIdentifier())) {
			return null;
		}
		return new IWorkResult() {
			public String getTrackId() {
				return trackId;
			}

			public String getAuthors() {
				return String.join(";", authors);
			}
		};
	}
}
