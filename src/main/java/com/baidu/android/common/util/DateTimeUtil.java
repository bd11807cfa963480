/*
 * Formats and parses dates with three fixed patterns, a filename-safe timestamp, a plain date and
 * a display timestamp, each held in one static SimpleDateFormat reused across calls. The parse
 * methods return the caller's default on a ParseException, while formatForFileName,
 * formatForDisplay and formatForDate turn a null date into an empty string.
 * isADayLaterAfterOldDate builds on parseFromDate to decide whether a new calendar day has begun.
 */
package com.baidu.android.common.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    /**
     * Dashes replace spaces and colons so the result can appear in a file name; parseFromFileName
     * expects the same layout.
     */
    private static SimpleDateFormat _formatForFileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static SimpleDateFormat _formatForDate = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat _formatForDisplay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String format(Date date, DateFormat dateFormat) {
        return dateFormat.format(date);
    }

    /**
     * On failure the stack trace is printed and defaultValue, which may be null, is returned.
     */
    public static Date parse(String source, DateFormat dateFormat, Date defaultValue) {
        Date rtn = defaultValue;
        try {
            rtn = dateFormat.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static String formatNowForFileName() {
        Date now = new Date();
        String filename = _formatForFileName.format(now);
        return filename;
    }

    /**
     * Adds exactly 86,400,000 ms and formats the resulting long, which DateFormat.format accepts
     * as epoch milliseconds; across a daylight-saving change this measures 24 elapsed hours, not
     * one calendar day.
     */
    public static String formatForNextDate(Date date) {
        long ONE_DAY = 1000 * 60 * 60 * 24;
        return _formatForDate.format(date.getTime() + ONE_DAY);
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss layout that formatForDisplay produces.
     */
    public static Date parserFormDisplayString(String timeString, Date defaultValue) {
        Date rtn = defaultValue;
        try {
            rtn = _formatForDisplay.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static Date parseFromFileName(String filename, Date defaultValue) {
        Date rtn = defaultValue;
        try {
            rtn = _formatForFileName.parse(filename);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static String formatForFileName(Date time) {
        String rtn = "";
        if (time != null) {
            rtn = _formatForFileName.format(time);
        }
        return rtn;
    }

    public static String formatForDisplay(Date time) {
        String rtn = "";
        if (time != null) {
            rtn = _formatForDisplay.format(time);
        }
        return rtn;
    }

    public static String formatForDate(Date time) {
        String rtn = "";
        if (time != null) {
            rtn = _formatForDate.format(time);
        }
        return rtn;
    }

    /**
     * DateFormat.parse reads only as much text as the pattern needs, so a trailing time is
     * ignored, and lenient parsing rolls month 13 into the next year instead of failing.
     */
    public static Date parseFromDate(String time, Date defaultValue) {
        Date rtn = defaultValue;
        try {
            rtn = _formatForDate.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Integer division truncates toward zero: dates 47 hours apart give 1, and a newDate earlier
     * than oldDate gives a negative count.
     */
    public static long getDaysBetweenTwoDates(Date oldDate, Date newDate) {
        long timeDiff = newDate.getTime() - oldDate.getTime();
        return timeDiff / (1000 * 60 * 60 * 24);
    }

    /**
     * Returns true whenever the check cannot be made: an empty old string, or either string
     * failing to parse. Otherwise only year, month and day are compared in the default time zone,
     * so the same day or an earlier one gives false and any later calendar day gives true, however
     * few hours lie between them.
     */
    public static boolean isADayLaterAfterOldDate(String oldDateString, String newDateString) {
        boolean isADayLater = true;
        if (!TextUtils.isEmpty(oldDateString)) {
            Date newDate = DateTimeUtil.parseFromDate(newDateString, null);
            Calendar cal = Calendar.getInstance();
            if (newDate != null) {
                cal.setTime(newDate);
                int newYear = cal.get(Calendar.YEAR);
                int newMonth = cal.get(Calendar.MONTH);
                int newDay = cal.get(Calendar.DAY_OF_MONTH);
                Date oldDate = DateTimeUtil.parseFromDate(oldDateString, null);
                if (oldDate != null) {
                    cal.setTime(oldDate);
                    int oldYear = cal.get(Calendar.YEAR);
                    int oldMonth = cal.get(Calendar.MONTH);
                    int oldDay = cal.get(Calendar.DAY_OF_MONTH);
                    // Compares the year first, then the month, then the day, so a later year wins
                    // even with an earlier month.
                    if (newYear > oldYear || (newYear == oldYear && newMonth > oldMonth) ||
                            (newYear == oldYear && newMonth == oldMonth && newDay > oldDay)) {
                        LogHelper.log("checkDate", "new check in " + newDateString);
                    }
                    else {
                        LogHelper.log("checkDate", "has checked in at " + oldDateString + ", now is " + newDateString);
                        isADayLater = false;
                    }
                }
            }
        }
        return isADayLater;
    }
}
