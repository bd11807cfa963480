/*
 * Wraps Android system services obtained from the injected Context to answer device questions:
 * connectivity and Wi-Fi state, GPS, the telephony ID, whether this process is the app's main
 * process, and whether a package is in the foreground. Each query fetches its service again on
 * every call. Only the main-process answer is cached, in two fields that isMainProcess sets
 * together. getDeviceInfo gathers app version, carrier, network, screen and location details plus
 * every declared field of Build and Build.VERSION into one flat string map, taking the device ID
 * and last address from the DI container. getNetTypeForDisplay sorts the active connection into
 * the NETWORKTYPE constants, using isFastMobileNetwork to split mobile links.
 */
package com.baidu.android.common.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.android.common.inject.DI;
import com.baidu.android.common.location.IAddress;
import com.baidu.android.common.location.ILocationManager;
import com.baidu.android.common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemServiceManager implements ISystemServiceManager {

    /**
     * The context supplied by injection; every system service and package lookup in this class
     * goes through it.
     */
    private Context _context;

    /**
     * Codes returned by getNetTypeForDisplay; NETWORKTYPE_INVALID (4) covers both no connection
     * and any connected type other than Wi-Fi or mobile.
     */
    public static final int NETWORKTYPE_2G = 0;
    public static final int NETWORKTYPE_3G = 1;
    public static final int NETWORKTYPE_WIFI = 2;
    public static final int NETWORKTYPE_WAP = 3;
    public static final int NETWORKTYPE_INVALID = 4;


    /**
     * Cached answer for isMainProcess; it starts true, so it stays true if the scan finds no
     * process named after the package.
     */
    private boolean _isMainProcess = true;

    /**
     * Set once the process scan has run, after which isMainProcess returns the cached value
     * without asking ActivityManager again.
     */
    private boolean _isMainProcessDetected = false;

    @Inject
    public SystemServiceManager(Context context) {
        _context = context;
    }

    /**
     * Reports only whether the GPS provider is switched on, not whether a position fix is
     * available.
     */
    public boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; a Wi-Fi radio that is on but
     * not carrying the active connection gives false, unlike isWifiEnabled.
     */
    @Override
    public boolean isWifiAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the radio switch state from WifiManager, whether or not Wi-Fi is connected.
     */
    @Override
    public boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Stays false when there is no active network; otherwise it mirrors
        // NetworkInfo.isAvailable.
        boolean networkAvailble = false;
        ConnectivityManager connManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null) {
            networkAvailble = info.isAvailable();
        }

        return networkAvailble;
    }

    /**
     * Compares the activity's component, as a string, with the base activity of the topmost
     * running task; a null task list gives false.
     */
    @Override
    public boolean isBaseActivy(Activity activity) {
        ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        return runningTaskInfos != null
                ? TextUtils.equals(activity.getComponentName().toString(),
                runningTaskInfos.get(0).baseActivity.toString()) : false;
    }

    @Override
    public String getTelephonyDeviceId() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        return deviceId;
    }

    @Override
    public boolean isMainProcess() {
        // The scan runs only on the first call; later calls reuse the stored result.
        if (_isMainProcessDetected == false) {

            ActivityManager manager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);

            // Looks for the first running process whose name equals the package name, which is the
            // default process name of an Android app, and stops there.
            for (ActivityManager.RunningAppProcessInfo pInfo : manager.getRunningAppProcesses()) {

                if (false == TextUtils.equals(pInfo.processName, _context.getApplicationInfo().packageName)) {
                    continue;
                }
                // If that process is this one, this is the main process; if it has another pid,
                // this process is a secondary one.
                if (pInfo.pid == android.os.Process.myPid()) {
                    _isMainProcess = true;
                } else
                    _isMainProcess = false;
                break;
            }
            _isMainProcessDetected = true;
        }
        return _isMainProcess;
    }

    /**
     * Builds a flat map of device and app facts in which every value is a string; missing version
     * data is written as the literal text "null".
     */
    @Override
    public Map<String, String> getDeviceInfo() {
        Map<String, String> rtn = new HashMap<String, String>();

        // Defaults kept when the package lookup throws or returns nothing.
        String versionName = "null";
        String versionCode = "null";

        try {
            PackageManager pm = _context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 1);

            if (pi != null) {

                if (pi.versionName == null) {
                    versionName = "null";
                } else {
                    versionName = pi.versionName;
                }

                // Stored as a decimal string, so a version code of 42 becomes "42".
                versionCode = String.valueOf(pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        rtn.put("versionName", versionName);
        rtn.put("versionCode", versionCode);

         rtn.put("mobile_operator", getProviderName());
         rtn.put("network_type",getNetworkType());
         rtn.put("screen_radio",getScreenRadio());
         rtn.put("network_sub_type",getNetworkSubtypeName());
         // The device ID and the last known address come from DI-provided services rather than
         // from this class.
         rtn.put("cuid", DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID());

        IAddress address = DI.getInstance(ILocationManager.class).getLastAddress();

        // Joined with '|' in the order province, city name, district, street, street number, e.g.
        // "P|C|D|S|12"; without a last address the value is "unknown".
        if (address != null) {
            rtn.put("address", address.getProvince() + "|" + address.getCity().getCityName() + "|"
                    + address.getDistrict() + "|" + address.getStreet() + "|" + address.getStreetNumber());
        } else {
            rtn.put("address", "unknown");
        }


        // Copies every declared field of Build into the map under its own field name; for static
        // fields the argument to get is ignored. A failure on one field is printed and the loop
        // goes on.
        Field[] fields = android.os.Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                rtn.put(field.getName(), String.valueOf(field.get("")));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Build.VERSION fields are put last, so any key they share with an earlier entry replaces
        // it.
        Field[] fieldsVersion = android.os.Build.VERSION.class.getDeclaredFields();
        for (Field field : fieldsVersion) {
            try {
                field.setAccessible(true);
                rtn.put(field.getName(), String.valueOf(field.get("")));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return rtn;
    }


    /**
     * Maps the SIM subscriber ID prefix to a carrier label. A null ID gives the no-SIM label, an
     * ID matching none of the prefixes keeps "unknown", and an exception from the telephony call
     * is printed and also leaves "unknown". For example, an ID starting 46007 takes the first
     * prefix branch, while one starting 46005 matches none.
     */
    private String getProviderName() {
        String ProvidersName = "unknown";
        TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(_context.TELEPHONY_SERVICE);
        try {
            String IMSI = null;
            IMSI = telephonyManager.getSubscriberId();
            // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
            if (IMSI == null) {
                ProvidersName = "无SIM卡";
            } else if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "中国电信";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ProvidersName;
    }




    /**
     * Returns the active network's type name, or an empty string when there is no active network.
     */
    private String getNetworkType(){
        ConnectivityManager connectMgr = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null){
            return "";
        }
        return info.getTypeName();
    }

    /**
     * Same lookup as getNetworkType but returns the subtype name, such as the mobile radio
     * technology; empty string when nothing is active.
     */
    private String getNetworkSubtypeName(){
        ConnectivityManager connectMgr = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null){
            return "";
        }
        return info.getSubtypeName();
    }

    /**
     * Wi-Fi gives NETWORKTYPE_WIFI; mobile with a default proxy host gives NETWORKTYPE_WAP; mobile
     * without one splits into 3G or 2G through isFastMobileNetwork; anything else, including no
     * connection, gives NETWORKTYPE_INVALID. Example: a connected MOBILE link with no proxy on LTE
     * returns NETWORKTYPE_3G (1).
     */
    @Override
    public int getNetTypeForDisplay() {
        int mNetWorkType = NETWORKTYPE_INVALID;
        ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // A non-empty default proxy host is checked before speed, so a fast link behind a
                // proxy still counts as WAP.
                String proxyHost = android.net.Proxy.getDefaultHost();
                if(TextUtils.isEmpty(proxyHost)){
                    if (isFastMobileNetwork()) {
                        mNetWorkType = NETWORKTYPE_3G;
                    }else{
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                }else{
                    mNetWorkType = NETWORKTYPE_WAP;
                }
            } else {
                mNetWorkType = NETWORKTYPE_INVALID;
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }
        return mNetWorkType;
    }

    /**
     * Treats the listed EVDO, HSPA-family, UMTS, eHRPD and LTE types as fast and 1xRTT, CDMA,
     * EDGE, GPRS and iDEN as slow; any type not listed, including unknown, falls to the default
     * and counts as slow.
     */
    private boolean isFastMobileNetwork() {
        TelephonyManager telephonyManager = (TelephonyManager) _context
                .getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_CDMA:
            return false; // ~ 14-64 kbps
        case TelephonyManager.NETWORK_TYPE_EDGE:
            return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            return true; // ~ 400-1000 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            return true; // ~ 600-1400 kbps
        case TelephonyManager.NETWORK_TYPE_GPRS:
            return false; // ~ 100 kbps
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            return true; // ~ 2-14 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPA:
            return true; // ~ 700-1700 kbps
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            return true; // ~ 1-23 Mbps
        case TelephonyManager.NETWORK_TYPE_UMTS:
            return true; // ~ 400-7000 kbps
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            return true; // ~ 1-2 Mbps
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            return true; // ~ 5 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            return true; // ~ 10-20 Mbps
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return false; // ~25 kbps
        case TelephonyManager.NETWORK_TYPE_LTE:
            return true; // ~ 10+ Mbps
        default:
            return false;
        }
    }

    /**
     * Returns the default display's size as height then width joined by '*', for example
     * "1920*1080" for a display 1920 high and 1080 wide.
     */
    private String getScreenRadio(){
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight() + "*" + display.getWidth();
    }


    /**
     * Checks this app's own package, with no version constraint.
     */
    @Override
    public boolean isRunningForeground() {
        return isRunningForeground(_context.getPackageName());
     
    }

    /**
     * Reads the top activity of the most recent task and compares its package with packageName. A
     * null or empty versionName matches any installed version; otherwise that package's installed
     * versionName must equal it. Example: packageName "a.b" with versionName "2.0" is true only if
     * a.b is on top and reports version "2.0".
     */
    @Override
    public boolean isRunningForeground(String packageName, String versionName) {
        ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo == null || tasksInfo.isEmpty()) {
            return false;
        }
        ComponentName cn = tasksInfo.get(0).topActivity;
        String currentPackageName = cn.getPackageName();

        PackageInfo pInfo = getPackageInfo(currentPackageName);
        // A package whose info cannot be loaded is treated as having the version "".
        String currentVersionName = pInfo == null ? "" : pInfo.versionName;
      
        if (!TextUtils.isEmpty(currentPackageName) && TextUtils.equals(currentPackageName, packageName)) {
            if (TextUtils.isEmpty(versionName) || TextUtils.equals(versionName, currentVersionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRunningForeground(String packageName) {
       
        return isRunningForeground(packageName, null);
    }

    /**
     * Returns null when the package is not installed, after logging the lookup failure.
     */
    private PackageInfo getPackageInfo(String packageName){
        PackageInfo rtn = null;
        
        try {
            rtn = _context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.log(e);
        }
        
        
        return rtn;
    }
}
