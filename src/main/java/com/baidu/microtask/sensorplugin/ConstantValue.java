/*
 * Holds app-wide constants: an intent key, a success marker, a progress size, server endpoints,
 * labels for window status and log names, phone placement types, and the "none" default that
 * CollectService uses when it resets its status.
 */
package com.baidu.microtask.sensorplugin;

public class ConstantValue {

    public static final String COLLECTFILENAME = "CollectFileName";

    public static final String SUCCESS_VALUE = "Success";

    public static final int startBeginMaxProgressSize = 20;

    public static final String requestURL = "http://203.0.113.10:8013/upload_demo_test.jsp";

    /**
     * Both of these end where a query starts: one with "?" and one with "md5=", so callers must
     * add the rest.
     */
    public static final String reportURL = "http://203.0.113.10:8013/report_message.jsp?";

    public static final String versionURL = "http://203.0.113.10:8013/request_version.jsp?type=ui&md5=";

    public static final String downloadPath = "http://203.0.113.10:8013/model/ui_index.htm";

    public static final String WINDOWSSTILLSTATUS = "Still";

    public static final String WINDOWSUNSTILLSTATUS = "UnStill";

    public static final String WINDOWSFOOTSTATUS = "Hand";

    public static final String WINDOWSBICYCLESTATUS = "Bicycle";

    public static final String LOGSTILLNAME = "Still";

    public static final String LOGFOOTNAME = "Foot";

    public static final String LOGBICYCLENAME = "Bicycle";

    public static final String LOGJIAOTONGNAME = "JiaoTong";

    public static final String PocketType = "Pocket";

    public static final String handUseType = "HandUse";

    public static final String handFreeType = "HandFree";

    public static final String noneType = "none";
}
