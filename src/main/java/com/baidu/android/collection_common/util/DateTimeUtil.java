/*
 * Converts between Date values and fixed-pattern strings for file names, display and day stamps,
 * and reads the current calendar fields. The pattern-bound methods share the four static
 * formatters and are synchronized on the class. format and parse instead take a formatter from the
 * caller and hold no lock, so the caller is responsible for that formatter's thread safety. Each
 * parser logs a ParseException and returns the given default, and the Date formatters turn a null
 * Date into an empty string. isADayLaterAfterOldDate builds on parseFromDate, so its day strings
 * must use the yyyy-MM-dd pattern.
 */
package com.baidu.android.collection_common.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    /**
     * Formatters are shared statics built from a pattern only, so they use the device's default
     * locale and time zone; strings round-trip only under the same zone. SimpleDateFormat is not
     * thread-safe, so the methods using them hold the class lock.
     */
    private static SimpleDateFormat _formatForFileName = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");
    private static SimpleDateFormat _formatMillisecondWithForFileName = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss-SSS");
    private static SimpleDateFormat _formatForDate = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static DateFormat _formatForDisplay = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public static String format(Date date, DateFormat formatter) {
        return formatter.format(date);
    }

    /**
     * Only ParseException is caught: its stack trace is printed and defaultValue, which may be
     * null, is returned.
     */
    public static Date parse(String input, DateFormat formatter,
            Date defaultValue) {
        try {
            return formatter.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Formats the current instant in the default zone; the pattern emits only digits and hyphens.
     */
    public static synchronized String formatNowForFileName() {
        Date date = new Date();
        return DateTimeUtil._formatForFileName.format(date);
    }

    /**
     * Same as formatNowForFileName, with a three-digit millisecond field appended.
     */
    public static synchronized String formatNowWithMillisecondForFileName() {
        Date date = new Date();
        return DateTimeUtil._formatMillisecondWithForFileName.format(date);
    }

    /**
     * Adds exactly 86,400,000 ms; the int product 24*60*60*1000 fits in an int. The resulting long
     * is passed to DateFormat.format(Object), which treats a Number as epoch milliseconds, and
     * only the day part is printed.
     */
    public static synchronized String formatForNextDate(Date date) {
        return DateTimeUtil._formatForDate.format(date.getTime() + 24 * 60 * 60
                * 1000);
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss form produced by formatForDisplay.
     */
    public static synchronized Date parserFormDisplayString(String date, Date defaultValue) {
        try {
            return _formatForDisplay.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Reverses formatForFileName. DateFormat.parse(String) may stop before the end of the text, so
     * a name with a trailing millisecond field still parses and the milliseconds are dropped.
     */
    public static synchronized Date parseFromFileName(String date, Date defaultValue) {
        try {
            return _formatForFileName.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static synchronized String formatForFileName(Date date) {
        if (date == null) {
            return "";
        } else {
            return DateTimeUtil._formatForFileName.format(date);
        }
    }

    public static synchronized String formatForDisplay(Date date) {
        if (date == null) {
            return "";
        } else {
            return DateTimeUtil._formatForDisplay.format(date);
        }
    }

    public static synchronized String formatForDate(Date date) {
        if (date == null) {
            return "";
        } else {
            return DateTimeUtil._formatForDate.format(date);
        }
    }

    public static synchronized Date parseFromDate(String date, Date defaultValue) {
        try {
            return DateTimeUtil._formatForDate.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Divides the millisecond difference by one day using long division, which truncates toward
     * zero. Two instants 36 hours apart give 1, and date2 36 hours before date1 gives -1. Time of
     * day counts, so instants on adjacent calendar days only 2 hours apart give 0.
     */
    public static long getDaysBetweenTwoDates(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();
        return diff / (24 * 60 * 60 * 1000);
    }

    /**
     * Returns true when currentDate falls on a later calendar day than oldDate,
     * or when either date is missing or unparsable.
     */
    public static boolean isADayLaterAfterOldDate(String oldDate, String currentDate) {
        // A null or empty oldDate means there is no earlier check-in, so it counts as later.
        if (TextUtils.isEmpty(oldDate)) {
            return true;
        }

        Date date = DateTimeUtil.parseFromDate(currentDate, null);
        Calendar calendar = Calendar.getInstance();
        // An unparsable currentDate also returns true.
        if(date == null){
            return true;
        }
        calendar.setTime(date);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        date = DateTimeUtil.parseFromDate(oldDate, null);
        if(date == null){
            return true;
        }
        calendar.setTime(date);
        int oldYear = calendar.get(Calendar.YEAR);
        int oldMonth = calendar.get(Calendar.MONTH);
        int oldDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Compares year, then month, then day. A current date equal to or earlier than oldDate
        // falls through to false.
        if ((currentYear > oldYear)
                || (currentYear == oldYear && currentMonth > oldMonth)
                || (currentYear == oldYear && currentMonth == oldMonth && currentDay > oldDay)) {
            LogHelper.log("checkDate","new check in " + currentDate);
            return true;
        }

        LogHelper.log("checkDate","has checked in at " + oldDate +", now is " + currentDate);

        return false;
    }

    public static int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
     */
    public static int getMonth() {
        Calendar c = Calendar.getInstance();
        return (c.get(Calendar.MONTH) + 1);
    }
    
    public static int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
