package com.evtetec.workflow;

import com.evtetec.WebTestBase;
import com.evtetec.db.Access;

import java.util.Arrays;

/** Flows, works and rights made by a test, with new ids. */
public abstract class WorkCenterTestBase extends WebTestBase {

	protected static final String BASE = "/horizon/wf/workcenter/";

	/** A flow whose definition ID and FLOWID are the returned id. */
	protected String flow(String name) {
		String id = Access.getUUID();
		Access.executeUpdate("INSERT INTO TW_HZ_FLOW_DEF (ID, FLOWID, FLOWNAME, VERSION, ACTIVE) VALUES (?, ?, ?, 1, 1)",
				Arrays.asList(id, id, name));
		return id;
	}

	/** A work of the flow with one step in that state, on which authId holds the right status: {workid, trackid}. */
	protected String[] work(String flowId, String title, String creator, String flowStatus, String authId, String status) {
		String workId = Access.getUUID(), trackId = Access.getUUID();
		// FLOWID and FLOWNAME are copied from the definition, so when flowId names no definition,
		// no instance row is written.
		Access.executeUpdate("INSERT INTO TW_HZ_INSTANCE (ID, FLOWID, FLOWNAME, TITLE, CREATOR, STARTTIME)"
				+ " SELECT ?, FLOWID, FLOWNAME, ?, ?, '2026-01-01 10:00:00' FROM TW_HZ_FLOW_DEF WHERE ID = ?",
				Arrays.asList(workId, title, creator, flowId));
		Access.executeUpdate("INSERT INTO TW_HZ_TRACK (ID, WORKID, FLOWSTATUS) VALUES (?, ?, ?)", Arrays.asList(trackId, workId, flowStatus));
		right(workId, trackId, authId, status);
		return new String[] { workId, trackId };
	}

	/**
	 * Adds one right row; a work may hold several, one for each holder and status.
	 */
	protected void right(String workId, String trackId, String authId, String status) {
		Access.executeUpdate("INSERT INTO TW_HZ_INSTANCE_AUTH (ID, WORKID, TRACKID, AUTH_ID, STATUS) VALUES (?, ?, ?, ?, ?)",
				Arrays.asList(Access.getUUID(), workId, trackId, authId, status));
	}
}
