/*
 * Tests the Access database helper against the real database through the web test setup: batched
 * updates in one call, rollback of the whole batch on failure, the HZSQL_CONCAT rewrite, row
 * counts and paging, and filling a bean from a row through its setters. Each test keeps its rows
 * apart by giving them new UUID ids and a fresh parent id, then reads back only those rows.
 */
package com.evtetec.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtetec.WebTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AccessTest extends WebTestBase {

	/**
	 * Five placeholders in column order; dept() builds a matching list, and the multi-update test
	 * rewrites code, name and order into literals while keeping the id and parent placeholders.
	 */
	private static final String INSERT_DEPT = "INSERT INTO TO_HORIZON_DEPT (ID, DEPT_CODE, DEPT_NAME, PARENT_ID, ORDER_NO) VALUES (?, ?, ?, ?, ?)";

	/** Filled from TO_HORIZON_DEPT: DEPT_CODE to deptCode, ORDER_NO (a number) to orderNo. */
	public static class DeptRow {
		private String deptCode;
		private Integer orderNo;

		public String getDeptCode() {
			return deptCode;
		}

		public void setDeptCode(String deptCode) {
			this.deptCode = deptCode;
		}

		public Integer getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(Integer orderNo) {
			this.orderNo = orderNo;
		}
	}

	/**
	 * Gives a unique code and name, C<id> and N<id>, so a test can check what it reads back
	 * against the id alone.
	 */
	private static List<Object> dept(String id, String parentId, int orderNo) {
		return Arrays.asList(id, "C" + id, "N" + id, parentId, orderNo);
	}

	private static int childCount(String parentId) {
		return Access.getRsCount("SELECT ID FROM TO_HORIZON_DEPT WHERE PARENT_ID = ?", Collections.singletonList(parentId));
	}

	@Test
	void multiUpdateRunsNullFlatAndNestedParametersInOrder() {
		String parent = Access.getUUID();
		Map<String, List<?>> map = new LinkedHashMap<String, List<?>>();
		map.put(INSERT_DEPT, Arrays.asList(dept(Access.getUUID(), parent, 1), dept(Access.getUUID(), parent, 2)));
		map.put(INSERT_DEPT.replace("?, ?, ?, ?, ?", "?, 'x', 'y', ?, 3"), Arrays.asList(Access.getUUID(), parent));
		map.put("UPDATE TO_HORIZON_DEPT SET ORDER_NO = ORDER_NO + 10 WHERE PARENT_ID = '" + parent + "'", null);
		map.put("DELETE FROM TO_HORIZON_DEPT WHERE ID = ?", new ArrayList<Object>());
		assertTrue(Access.executeMultiUpdate(map));
		// LinkedHashMap keeps the statements in insertion order: the two nested inserts give 1 and
		// 2, the flat one 3, the null-parameter UPDATE adds 10 to each, and the DELETE with an
		// empty list removes nothing, so 11, 12 and 13 come back as strings.
		assertEquals(Arrays.asList("11", "12", "13"), Access.getSingleList(
				"SELECT ORDER_NO FROM TO_HORIZON_DEPT WHERE PARENT_ID = ? ORDER BY ORDER_NO", Collections.singletonList(parent)));
	}

	@Test
	void multiUpdateRollsBackEverythingOnError() {
		String parent = Access.getUUID();
		Map<String, List<?>> map = new LinkedHashMap<String, List<?>>();
		map.put(INSERT_DEPT, dept(Access.getUUID(), parent, 1));
		map.put("INSERT INTO NO_SUCH_TABLE VALUES (1)", null);
		assertFalse(Access.executeMultiUpdate(map));
		// The valid insert ran before the failing statement, so a count of 0 shows it was undone
		// along with the rest.
		assertEquals(0, childCount(parent));
	}

	@Test
	void concatIsRewrittenForTheDatabase() {
		String id = Access.getUUID();
		Access.executeUpdate(INSERT_DEPT, dept(id, null, 1));
		assertEquals("C" + id + "_N" + id, Access.getSingleList("SELECT HZSQL_CONCAT(DEPT_CODE,'_',DEPT_NAME) FROM TO_HORIZON_DEPT WHERE ID = ?",
				Collections.singletonList(id)).get(0));
	}

	@Test
	void pagesAreCountedAndCut() {
		String parent = Access.getUUID();
		for (int i = 1; i <= 5; i++) {
			Access.executeUpdate(INSERT_DEPT, dept(Access.getUUID(), parent, i));
		}
		String sql = "SELECT ORDER_NO FROM TO_HORIZON_DEPT WHERE PARENT_ID = ? ORDER BY ORDER_NO";
		List<String> params = Collections.singletonList(parent);
		assertEquals(5, Access.getRsCount(sql, params));
		List<Map<String, String>> page = Access.getPagingMap(sql, params, 2, 2);
		// Five rows ordered 1 to 5: page 2 of size 2 holds rows 3 and 4, keyed by the lower-case
		// column name, and page 3 holds only row 5.
		assertEquals(Arrays.asList("3", "4"), Arrays.asList(page.get(0).get("order_no"), page.get(1).get("order_no")));
		assertEquals(1, Access.getPagingMap(sql, params, 3, 2).size());
	}

	@Test
	void objectsTakeColumnsThroughTheirSetters() {
		String id = Access.getUUID();
		Access.executeUpdate(INSERT_DEPT, dept(id, null, 7));
		DeptRow row = Access.getSingleObject("SELECT DEPT_CODE, ORDER_NO, DEPT_NAME FROM TO_HORIZON_DEPT WHERE ID = ?",
				Collections.singletonList(id), DeptRow.class);
		assertEquals("C" + id, row.getDeptCode());
		assertEquals(Integer.valueOf(7), row.getOrderNo());
		// DEPT_NAME has no setter in DeptRow and is skipped without error; an empty string read
		// into the Integer orderNo gives null, and null parameters are accepted.
		assertNull(Access.getSingleObject("SELECT '' AS ORDER_NO", null, DeptRow.class).getOrderNo());
	}
}
