/*
 * Runs the built-in scheduled tasks once each through runOnce and checks their effect on the
 * database. The log task moves operator and login log rows into their backup tables, stamped with
 * the user "system". When given an unknown database identifier, it reports an error and leaves the
 * rows where they were. The memory monitor task stores one real-time sample of the engine
 * counters, and stores none when the monitor settings file turns real-time monitoring off. The
 * monitor data task folds earlier days' samples into one averaged daily row and leaves today's
 * samples in place. Each test removes the rows it inserted.
 */
package com.evtetec.task.init;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtetec.db.Access;
import com.evtetec.monitor.util.ProperDataOperate;
import com.evtetec.task.TaskTestBase;
import com.evtetec.util.DateUtil;
import com.evtetec.wf.core.mem.MemCacheUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockServletContext;

/** The built-in tasks, each scheduled and run by the scheduler. */
class BuiltInTasksTest extends TaskTestBase {

	/**
	 * Counts the rows that the query returns for the given parameters.
	 */
	private static int count(String sql, Object... params) {
		return Access.getRsCount(sql, Arrays.asList(params));
	}

	@Test
	void logsAreMovedIntoTheirBackupsOfTheDatabaseNamed() throws Exception {
		String operatorLog = Access.getUUID(), loginLog = Access.getUUID();
		Access.executeUpdate("INSERT INTO TL_HORIZON_OPERATOR_LOG (ID, USER_ID, OPERATE_CONTENT) VALUES (?, 'u', 'saved')", Arrays.asList(operatorLog));
		Access.executeUpdate("INSERT INTO TL_HORIZON_LOGIN_LOG (ID, USER_ID) VALUES (?, 'u')", Arrays.asList(loginLog));
		// With an unknown database the run answers with text that starts with the error prefix,
		// and the log row must still be in the live table.
		assertThat(runOnce(LogAutoRunTask.class, "identifier=nosuchdatabase"), startsWith("执行出错"));
		assertEquals(1, count("SELECT * FROM TL_HORIZON_OPERATOR_LOG WHERE ID = ?", operatorLog));
		// A run with no parameter string works on the default database and moves both log rows.
		assertEquals("执行成功", runOnce(LogAutoRunTask.class, null));
		assertEquals(0, count("SELECT * FROM TL_HORIZON_OPERATOR_LOG WHERE ID = ?", operatorLog)
				+ count("SELECT * FROM TL_HORIZON_LOGIN_LOG WHERE ID = ?", loginLog));
		Map<String, String> backup = Access.getSingleMap("SELECT * FROM TL_HORIZON_OPERATOR_LOG_BAK WHERE ID = ?", Arrays.asList(operatorLog));
		assertEquals("saved", backup.get("operate_content"));
		assertEquals("system", backup.get("back_userid"));
		assertEquals(1, count("SELECT * FROM TL_HORIZON_LOGIN_LOG_BAK WHERE ID = ? AND BACK_USERID = 'system'", loginLog));
		// The backup tables are not cleared by the task, so the test deletes its own rows.
		Access.executeUpdate("DELETE FROM TL_HORIZON_OPERATOR_LOG_BAK WHERE ID = ?", Arrays.asList(operatorLog));
		Access.executeUpdate("DELETE FROM TL_HORIZON_LOGIN_LOG_BAK WHERE ID = ?", Arrays.asList(loginLog));
	}

	@Test
	void noSampleIsStoredWhenRealTimeMonitoringIsOff(@TempDir File webRoot) throws Exception {
		// Builds a throwaway web root whose monitor settings turn real-time sampling off
		// (realtimeflag 0).
		new File(webRoot, "WEB-INF").mkdir();
		Files.writeString(new File(webRoot, "WEB-INF/flow.status.monitor.xml").toPath(),
				"<monitor><realtimeflag>0</realtimeflag><keeptime>7</keeptime></monitor>");
		// Taken before the run, so any sample stored by the run has a DATETIME at or after this
		// time.
		String since = DateUtil.getNow();
		// The task reads its settings through the servlet context that is set here, not through
		// the new instance. The finally block therefore points it back at the application's
		// context so that later tests read the real settings.
		new ProperDataOperate().setServletContext(new MockServletContext("file:" + webRoot.getPath()));
		try {
			assertEquals("执行成功", runOnce(MemoryMonitorTask.class, null));
		} finally {
			new ProperDataOperate().setServletContext(wac.getServletContext());
		}
		assertEquals(0, count("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME >= ?", since));
	}

	@Test
	void oneSampleOfTheEngineCountersIsStored() throws Exception {
		// Puts at least one instance and one track row in place before sampling. The values
		// compared are whatever MemCacheUtil reports after the run.
		String workId = Access.getUUID(), trackId = Access.getUUID();
		Access.executeUpdate("INSERT INTO TW_HZ_INSTANCE (ID) VALUES (?)", Arrays.asList(workId));
		Access.executeUpdate("INSERT INTO TW_HZ_TRACK (ID, WORKID, FLOWSTATUS) VALUES (?, ?, '110')", Arrays.asList(trackId, workId));
		String since = DateUtil.getNow();
		try {
			assertEquals("执行成功", runOnce(MemoryMonitorTask.class, null));
			Map<String, String> row = Access.getSingleMap("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME >= ? AND DATATYPE = 'rt'", Arrays.asList(since));
			// The stored row holds the licence limit, the running counter and the cache counter in
			// LICENSECOUNTER, ACTIVECOUNTER and TOTLECOUNTER.
			assertEquals(Arrays.asList(MemCacheUtil.getMaxNum(), MemCacheUtil.getRunningCounter(), MemCacheUtil.getCacheCounter()),
					Arrays.asList(Integer.valueOf(row.get("licensecounter")), Integer.valueOf(row.get("activecounter")),
							Integer.valueOf(row.get("totlecounter"))));
			// Only one row may be written per run.
			assertEquals(1, count("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME >= ?", since));
		} finally {
			Access.executeUpdate("DELETE FROM TM_HZ_MONITOR WHERE DATETIME >= ?", Arrays.asList(since));
			Access.executeUpdate("DELETE FROM TW_HZ_TRACK WHERE ID = ?", Arrays.asList(trackId));
			Access.executeUpdate("DELETE FROM TW_HZ_INSTANCE WHERE ID = ?", Arrays.asList(workId));
		}
	}

	/**
	 * Inserts one real-time ('rt') sample and returns its id so that the test can find or delete
	 * it later.
	 */
	private static String sample(String dateTime, int license, int active, int total) {
		String id = Access.getUUID();
		Access.executeUpdate("INSERT INTO TM_HZ_MONITOR (ID, DATETIME, LICENSECOUNTER, ACTIVECOUNTER, TOTLECOUNTER, DATATYPE) VALUES (?, ?, ?, ?, ?, 'rt')",
				Arrays.asList(id, dateTime, license, active, total));
		return id;
	}

	@Test
	void olderSamplesBecomeOneDailyRowAndTodaysAreKept() throws Exception {
		// A random day between 1950-01-01 and about October 2004 is always before today and seldom
		// collides with rows left by other runs.
		String day = LocalDate.of(1950, 1, 1).plusDays(ThreadLocalRandom.current().nextInt(20000)).toString();
		String today = DateUtil.getYearMonthDay();
		// Two samples on the same past day average to 15.00 (10 and 20), 3.50 (2 and 5) and 6.00
		// (4 and 8), which is the daily row expected below.
		sample(day + " 08:00:00", 10, 2, 4);
		sample(day + " 20:00:00", 20, 5, 8);
		String first = sample(today + " 00:00:01", 30, 3, 3);
		assertEquals("执行成功", runOnce(MemoryMonitorDataManagerTask.class, null));
		// A second run after a new sample is added today must not add a second daily row for the
		// past day. Today's samples stay as 'rt' rows.
		String second = sample(DateUtil.getNow(), 30, 3, 3);
		runOnce(MemoryMonitorDataManagerTask.class, null);
		assertEquals(0, count("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME LIKE ? AND DATATYPE = 'rt'", day + "%"));
		Map<String, String> daily = Access.getSingleMap("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME = ? AND DATATYPE = 'dt'", Arrays.asList(day));
		assertEquals(Arrays.asList("15.00", "3.50", "6.00"),
				Arrays.asList(daily.get("licensecounter"), daily.get("activecounter"), daily.get("totlecounter")));
		assertEquals(1, count("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME = ? AND DATATYPE = 'dt'", day));
		// Today is not yet folded, so no 'dt' row exists for it.
		assertEquals(0, count("SELECT * FROM TM_HZ_MONITOR WHERE DATETIME = ? AND DATATYPE = 'dt'", today));
		assertEquals(2, count("SELECT * FROM TM_HZ_MONITOR WHERE ID IN (?, ?) AND DATATYPE = 'rt'", first, second));
		// Removes both of today's samples and the daily row, which is keyed by the bare date.
		Access.executeUpdate("DELETE FROM TM_HZ_MONITOR WHERE ID IN (?, ?) OR DATETIME = ?", Arrays.asList(first, second, day));
	}
}
