/*
 * Holds public static settings (service URLs, GPS, Wi-Fi, speed and timing thresholds, as named)
 * and small helpers. The three get*FromJsonStr methods and replaceDouble share one text scan. Each
 * finds startFlag, then the first endFlag after it, and reads or replaces the text in between, so
 * no real JSON parsing happens. The getters return their type's MIN_VALUE on any miss and
 * replaceDouble returns null. The other helpers format the current time and write to logcat, two
 * of them behind switches that start off.
 */
package com.baidu.microtask.sensorplugin;

import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

class Util implements Common, VersionConfig{
	public static final boolean openLog = true;
	
    public static boolean location_change_notify;
    public static boolean location_gps_status;
    public static boolean nmea_valid;
    public static int nmea_value;

    /**
     * Value returned by getUrl; setUrl replaces it.
     */
    private static String locURL = "http://loc.map.baidu.com/sdk.php";
    public static String upErrLocURL = "http://loc.map.baidu.com/sdk_ep.php";
    private static String errorReportUrl = "http://loc.map.baidu.com/user_err.php";

    private static boolean openLogdebug = false;// 设置打开debug调试开关
    private static boolean openLogInfo = false;// 设置打开log调试开关
    private static String uTag = "[baidu_location_service]";
    private static java.lang.Process logProcess = null;	
	
    public static String addr = "no";// 地址信息
    public static String coorType = "gcj02";// 地图经纬度类型

	public static boolean should_start_trace = true;
	public static int inQueuePriority = 3;

	public static double temp_longtitude = 0.0f;
	public static double temp_latitude = 0.0f;
	public static double longtitude_config = 0.0f, latitude_config = 0.0f;

	public static int gps_scarcity = 0;
	public static byte[] scarcity_table = null;
	public static boolean hasGps = false;

    public static int ver = 0;    
    public static float hdopMin = (float) 1.1;
    public static float hdopMax = (float) 2.2;
    public static float pdopMin = (float) 2.3;
    public static float pdopMax = (float) 3.8;
    public static int satNumMin = 3;
    public static int satNumMax = 10;
    public static int snrNumMin = 2;
    public static int snrNumMax = 7;
    public static int snrThreshold = 20;
    public static int dstMin = 70;
    public static int dstMax = 120;
    public static float v1 = (float) 2.0;
    public static float v2 = (float) 10.0;

    public static float MIDDLE_SPEED_THRESHOLD = (float) 50;
    public static float HIGH_SPEED_THRESHOLD = 200;
    public static int MAX_REQ_WIFI_NUM = 16;
    public static float WIFI_SAME_RATE_UPLOAD = 0.90f;
    public static int WIFI_UPLOAD_TIME = 5000;
    public static float WIFI_SAME_RATE_REQ = 0.50f;
    public static float valueA = (float) 0.0;
    public static float valueB = (float) 0.1;
    public static int valueC = 30;
    public static int valueD = 100;
    
    public static boolean ACTIVE = true;
    public static boolean CHECK_REPEAT = true;
    public static int DISTANCE = 20;
    public static int TIMESPAN = 300;
    public static int LINE_MAX = 1000;
    public static long LOCATE_TIME_INTERVAL = 1200000;
    public static long LOCATE_TIME_INTERVAL_NEW = 20;
    public static long LOCATE_TIME_TOLERANT = 300000; 
    public static int order = 0;
    public static int WIFI_LIST_INTERVAL = 30000;
    public static int LOCATE_QUEUE_INTERVAL = 30000;
    public static float SHAKING_DISTANCE = 10;
    public static float gps_speed_High = 6;
    public static float gps_speed_Middle = 10;
    public static int wifi_signal_level_high = 60;
    public static int wifi_signal_level_middle = 70;
    public static int wifi_number_middle = 6;
    
	static int getIntFromJsonStr(String JsonStr, String startFlag, String endFlag) {
		// Integer.MIN_VALUE marks failure, so a stored value equal to it cannot be told apart from
		// a missing one.
		int retInt = Integer.MIN_VALUE;
		if (JsonStr == null || JsonStr.equals(""))
			return retInt;

		int startIdx = JsonStr.indexOf(startFlag);
		if (startIdx == -1)
			return retInt;

		// Skips past the flag, and the end search starts from there. Example: text {"a":12,"b":3}
		// with startFlag "a": and endFlag , yields the slice 12, parsed to 12.
		startIdx += startFlag.length();
		int endIdx = JsonStr.indexOf(endFlag, startIdx);

		if (endIdx == -1)
			return retInt;

		// An empty slice, as when endFlag directly follows startFlag, returns the sentinel without
		// trying to parse.
		String intStr = JsonStr.substring(startIdx, endIdx);
		if (intStr == null || intStr.equals(""))
			return retInt;

		try {
			// Slices with spaces or a decimal point, such as " 12" or "1.5", throw here and leave
			// the sentinel.
			retInt = Integer.parseInt(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return retInt;
		}

		return retInt;
	}
    
	static float getFloatFromJsonStr(String JsonStr, String startFlag,
			String endFlag) {
		// Float.MIN_VALUE is the smallest positive float, not the most negative one. The failure
		// value is therefore a tiny positive number.
		float retFloat = Float.MIN_VALUE;
		if (JsonStr == null || JsonStr.equals(""))
			return retFloat;

		int startIdx = JsonStr.indexOf(startFlag);
		if (startIdx == -1)
			return retFloat;

		startIdx += startFlag.length();
		int endIdx = JsonStr.indexOf(endFlag, startIdx);

		if (endIdx == -1)
			return retFloat;

		String intStr = JsonStr.substring(startIdx, endIdx);
		if (intStr == null || intStr.equals(""))
			return retFloat;

		try {
			retFloat = Float.parseFloat(intStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return retFloat;
		}

		return retFloat;
	}
    
	static double getDoubleFromJsonStr(String JsonStr, String startFlag,
			String endFlag) {
		// Same scan as above; failure returns Double.MIN_VALUE, the smallest positive double. A
		// parse error here returns without printing a stack trace.
		double retDouble = Double.MIN_VALUE;
		if (JsonStr == null || JsonStr.equals(""))
			return retDouble;

		int startIdx = JsonStr.indexOf(startFlag);
		if (startIdx == -1)
			return retDouble;

		startIdx += startFlag.length();
		int endIdx = JsonStr.indexOf(endFlag, startIdx);

		if (endIdx == -1)
			return retDouble;

		String doubleStr = JsonStr.substring(startIdx, endIdx);
		if (doubleStr == null || doubleStr.equals(""))
			return retDouble;

		try {
			retDouble = Double.parseDouble(doubleStr);
		} catch (NumberFormatException e) {
			return retDouble;
		}

		return retDouble;
	}
    
	static String replaceDouble(String JsonStr, String startFlag,
			String endFlag, double value) {
		String retStr = null;
		if (JsonStr == null || JsonStr.equals(""))
			return retStr;

		int startIdx = JsonStr.indexOf(startFlag);
		if (startIdx == -1)
			return retStr;

		startIdx += startFlag.length();
		int endIdx = JsonStr.indexOf(endFlag, startIdx);

		if (endIdx == -1)
			return retStr;

		// Keeps startFlag with everything before it and endFlag with everything after it, so only
		// the old value between them is swapped.
		String headStr = JsonStr.substring(0, startIdx);
		String tailStr = JsonStr.substring(endIdx);

		// Always seven decimals, with a dot as separator under Locale.CHINA. Example: text
		// "lon":1.5, with value 2 becomes "lon":2.0000000, unchanged around it.
		String valueStr = String.format(Locale.CHINA,"%.7f", value);

		retStr = headStr + valueStr + tailStr;
		return retStr;
	}
	
	static String getTimeStr() {
		Calendar cal = Calendar.getInstance();

		// Fields are printed without zero padding, so the fifth day of month 3 at 9:05:07 shows as
		// 3-5 9:5:7 after the year.
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;// 月份是从0开始的

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		String datetime = String.format(Locale.CHINA,"%d-%d-%d %d:%d:%d", year, month, date, hour,
				minute, second);
		return datetime;
	}
	
	static String getLogTimeStr() {
		Calendar cal = Calendar.getInstance();
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;// 月份是从0开始的
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Same fields as getTimeStr, joined by underscores instead of dashes, a space and colons.
		String datetime = String.format(Locale.CHINA,"%d_%d_%d_%d_%d_%d", year, month, date, hour,
				minute, second);
		return datetime;
	}
	
	public static void startLog()// 结束后台log进程
	{
		// Any exception from destroy is swallowed, and the field is cleared only if destroy
		// returns normally.
		try {
			if (logProcess != null) {
				logProcess.destroy();
				logProcess = null;
			}
		} catch (Exception e) {
		}
	}
	
	public static void stopLog() {
	}
	
	/**
	 * 测试打印信息.
	 *
	 * @param TAG a TAG.
	 * @param Msg a Msg.
	 */
	public static void logd(String TAG, String Msg) {
		Log.d(TAG, Msg);
	}
	
	public static void logdebug(String TAG, String Msg) {
		// Prints only when openLogdebug is true; it starts false and no method in this class sets
		// it.
		if (openLogdebug == true)
			Log.d(TAG, Msg);
	}

	public static void logdInfo(String Msg) {
		// Uses the fixed uTag instead of a caller tag, and is gated by openLogInfo, which also
		// starts false.
		if (openLogInfo == true)
			Log.d(uTag, Msg);
	}
	
	public static void setUrl(String Url) {
		// A null argument is ignored, keeping the previous URL.
		if(Url != null)
			locURL = Url;
	}
	
    public static String getUrl() {
        return locURL;
    }
    
    
    public static String getErrorReportUrl(){
    	return errorReportUrl;
    }

	
}
