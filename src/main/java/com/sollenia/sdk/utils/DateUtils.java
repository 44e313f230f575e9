/*
 * Formats and compares dates with shared SimpleDateFormat constants. It gives the current date
 * truncated to midnight, the current date or date-time as a string, and the day difference between
 * two "yyyy-MM-dd" strings. A formatting failure yields an empty string instead of an exception.
 */
package com.sollenia.sdk.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	public static final SimpleDateFormat FORMAT_ALL_DATE = new SimpleDateFormat("yyyy年MM月dd日 E");
	public static final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat FORMAT_ALL_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat FORMAT_DISPLAY_DATE = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat FORMAT_DISPLAY_TIME = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat FORMAT_DISPLAY_WEEK = new SimpleDateFormat("E");

	private DateUtils() {

	}

	/**
	 * Gets the current date but not contains the time. <br>
	 * example :when the time is 2009-08-01 13:33:44, the output is 2009-08-01
	 * 00:00:00
	 * 
	 * @return the current date at 00:00:00
	 */
	public static Calendar getCurrentDate() {
		Calendar curTime = Calendar.getInstance();
		try {
			// Formatting to "yyyy-MM-dd" and parsing back drops the time, so 13:33:44 becomes
			// 00:00:00 of the same day. If parsing fails, the untruncated current time is
			// returned.
			curTime.setTime(FORMAT_DISPLAY_DATE.parse(FORMAT_DISPLAY_DATE.format(curTime.getTime())));
		} catch (Exception e) {
		}
		return curTime;
	}

	public static String getCurrentDateTimeString() {
		Calendar curTime = Calendar.getInstance();
		try {
			return FORMAT_ALL_DATE_TIME.format(curTime.getTime());
		} catch (Exception e) {
		}
		return "";
	}

	public static String getCurrentDateString() {
		Calendar curTime = Calendar.getInstance();
		try {
			return FORMAT_DISPLAY_DATE.format(curTime.getTime());
		} catch (Exception e) {
		}
		return "";
	}


	public static int compareStringDate(String mDate1, String mDate2) {
		long m1 = 0L, m2 = 0L, result = 0L;
		try {
			m1 = FORMAT_DISPLAY_DATE.parse(mDate1).getTime();
			m2 = FORMAT_DISPLAY_DATE.parse(mDate2).getTime();
			result = m2 - m1;
		} catch (ParseException e) {
		}
		// Milliseconds are divided down to whole days, truncating toward zero. "2009-08-01" then
		// "2009-08-03" gives 2, and the reverse order gives -2. A parse failure leaves result at
		// 0.
		return (int) (result / 24 / 60 / 60 / 1000);
	}
}
