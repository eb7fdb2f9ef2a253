/*
 * Date helpers in the JVM's default time zone; each call builds its own SimpleDateFormat, since
 * that class is not thread-safe.
 */
package com.evtetec.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getYearMonthDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * date 之后 days 天（负数为之前）
	 */
	public static Date addDateDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding to DAY_OF_MONTH carries into month and year, so -7 from the 3rd lands in the
		// previous month.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
