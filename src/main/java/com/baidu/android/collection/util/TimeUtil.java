/*
 * Converts between date-time strings, epoch timestamps and clock-style durations using
 * locale-fixed SimpleDateFormat patterns. Each call builds its own formatter instead of sharing
 * one. Second-based results are derived from the millisecond ones by integer division.
 */
package com.baidu.android.collection.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final String DATE_FORMAT_DATE = "yyyy-MM-dd";

	private static final String DATE_FORMAT_DOT = "yyyy:MM:dd HH:mm:ss";

	private static final String DATE_FORMAT_DOT_DATE = "yyyy:MM:dd";

	/**
	 * Picks the pattern from the input's shape: a "-" selects the dash patterns, otherwise the
	 * colon-separated ones, and a space selects the variant with a time part. For example, a
	 * dashed string without a space is parsed with "yyyy-MM-dd" as midnight in the device's
	 * default time zone. A null dateStr throws NullPointerException at contains, before the try
	 * block.
	 */
	public static long convertDateStrToMillTime(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		if (dateStr.contains("-")) {
			if (dateStr.contains(" ")) {
				sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
			} else {
				sdf = new SimpleDateFormat(DATE_FORMAT_DATE, Locale.US);
			}
		} else {
			if (dateStr.contains(" ")) {
				sdf = new SimpleDateFormat(DATE_FORMAT_DOT, Locale.US);
			} else {
				sdf = new SimpleDateFormat(DATE_FORMAT_DOT_DATE, Locale.US);
			}
		}

		try {
			Date date = sdf.parse(dateStr);
			return date.getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long convertDateStrToTime(String dateStr) {
		// Integer division truncates toward zero, dropping the milliseconds, and a failed parse
		// still gives 0.
		return convertDateStrToMillTime(dateStr) / 1000;
	}

	public static String getNowDateTime() {
		Date date = new Date(getNowMillTimestamp());
		SimpleDateFormat sdfDate = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		String result = null;
		try {
			result = sdfDate.format(date);
		} catch (Exception e) {
			// Returns null only if formatting throws; otherwise the current local time is returned
			// as "yyyy-MM-dd HH:mm:ss".
			return null;
		}
		return result;
	}

	public static long getNowTimestamp() {
		return getNowMillTimestamp() / 1000;
	}

	public static long getNowMillTimestamp() {

		return System.currentTimeMillis();
	}

	/**
	 * Renders seconds as "HH:mm:ss" within one day. For example, 90061 wraps to 3661, which gives
	 * h=1 with 61 left, then m=1 with 1 left, so the result is "01:01:01". Because of the wrap,
	 * hours never exceed 23.
	 */
	public static String formatSecondToHms(int second) {

		int hms = second;
		if (hms >= 24 * 60 * 60) {// 判断如果大于24小时，从新计算
			hms = hms % (24 * 60 * 60);
		}
		int h = 0;
		int m = 0;
		int s = 0;
		String h1 = "00";
		String m1 = "00";
		String s1 = "00";
		// Each unit is computed only when enough seconds remain, so smaller inputs keep the "00"
		// defaults for hours and minutes.
		if (hms >= 60 * 60) {// 此处计算小时
			h = hms / (60 * 60);
			hms = hms % (60 * 60);
			if (h < 10) {

				h1 = "0" + String.valueOf(h);
			} else {
				h1 = String.valueOf(h);
			}
		}
		if (hms >= 60) {

			m = hms / 60;
			hms = hms % 60;
			if (m < 10) {
				m1 = "0" + String.valueOf(m);
			} else {
				m1 = String.valueOf(m);
			}
		}

		s = hms;
		if (s < 10) {
			s1 = "0" + String.valueOf(hms);
		} else {
			s1 = String.valueOf(hms);
		}
		return h1 + ":" + m1 + ":" + s1;
	}
}
