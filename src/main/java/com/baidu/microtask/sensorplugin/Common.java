/*
 * Constants shared through an interface that CommonInfo implements: a data directory under
 * external storage, a log tag, numeric message codes, network type codes, a timeout and an upload
 * buffer size. Interface fields are implicitly public static final. The message codes are grouped
 * by range: client 11–15, location 21–28, cell 31, Wi-Fi 41–43, GPS 51–57, network errors 61–65,
 * cache 71, collection 81, upload and config 91–92, scan 101, indoor 110–111, and error and
 * geofence 201–208.
 */
package com.baidu.microtask.sensorplugin;

import android.os.Environment;

interface Common {
    /**
     * Worked out once, when the interface is initialized. A later change to the external storage
     * path is not picked up.
     */
    static String dirPath = Environment.getExternalStorageDirectory()
            .getPath() + "/baidu/tempdata";
    static String TAG = "baidu_location_service";
    static int MSG_SERVICE_CREATE = 0;
    static int MSG_SERVICE_DESTROY = 1;
    static int MSG_NOTIFY_ERROR = 201;
    static int MSG_CANCLE_ERROR = 202;
    static int MSG_REPORT_ERROR = 203;
    static int MSG_REPORT_ERROR_FAIL = 204;
    static int MSG_REPORT_ERROR_SUCCESS = 205;
    static int MSG_GEOFENCE_SERVICE_START = 206;
    static int MSG_GEOFENCE_SERVICE_STOP = 207;
    static int MSG_GEOFENCE_ENTER_TRIGGER = 208;
    static int MSG_CELL_NEW = 31;
    static int MSG_SCAN_TIMER_EXPIRE = 101;
    static int MSG_WIFI_NEW = 41;
    static int MSG_WIFI_CONNECTED = 42;
    static int MSG_WIFI_CHANGED = 43;
    static int MSG_GPS_NEW = 51;
    static int MSG_GPS_SWITCH = 52;
    static int MSG_GPS_STATUS = 53;
    static int MSG_GPS_STATUS_OK = 54;
    static int MSG_GPS_STATUS_FAIL = 55;
    static int MSG_GPS_NMEA_NEW = 56;
    static int MSG_GPS_LOCATION = 57;
    static int MSG_CACHE_LOCATION = 71;
    static int MSG_CLIENT_REGISTER = 11;
    static int MSG_CLIENT_UNREGISTER = 12;
    static int MSG_CLIENT_REGISTER_SUC = 13;
    static int MSG_CLIENT_REGISTER_FAI_RE = 14;
    static int MSG_CLIENT_OPTION_CHANGE = 15;
    static int MSG_COLLECT_OPEN = 81;
    static int MSG_WIFI_UPLOAD = 91;
    static int MSG_CONFIG_FINISH = 92;
    static int MSG_LOCATION_NEW = 21;
    static int MSG_LOCATION_REQUEST = 22;
    static int MSG_LOCATION_CHANGED = 23;
    static int MSG_LOCATION_MANUL_UPLOAD = 24;
    static int MSG_POI_REQUEST = 25;
    static int MSG_POI_NEW = 26;
    static int MSG_LOCATION_NEW_GCJ = 27;
    static int MSG_OFFLINE_LOCATION_REQUEST = 28;
    static int MSG_INDOOR_START = 110;
    static int MSG_INDOOR_STOP = 111;
    static int MSG_NET_ERROR = 61;
    static int MSG_NET_TIMEOUT = 62;
    static int MSG_NET_STATUS_ERROR = 63;
    static int MSG_POI_NET_TIMEOUT = 64;
    static int MSG_POI_NET_STATUS_ERROR = 65;
    /**
     * Four network type codes, numbered 1 to 4.
     */
    static int WAP_INT = 1;
    static int NET_INT = 2;
    static int WIFI_INT = 3;
    static int NONET_INT = 4;
    static int TIME_OUT = 12000;
    static int UPLOAD_BUFFERSIZE = 2048;
}
