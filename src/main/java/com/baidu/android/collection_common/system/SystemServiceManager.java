/*
 * Answers device and app state queries using Android system services reached through the injected
 * Context: connectivity, GPS and Wi-Fi state, device ID, process and foreground checks, and a
 * string map of device details. Most methods fetch a service fresh on each call and keep no state;
 * only the main-process answer is cached in two fields after the first check. getDeviceInfo builds
 * its entries from the private helpers, from the location manager looked up through DI, and from
 * the fields of Build and Build.VERSION read by reflection. Foreground checks pick one of two
 * process lookups by SDK level and then compare the package's versionName.
 */
package com.baidu.android.collection_common.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.IAddress;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemServiceManager implements ISystemServiceManager
{
    /**
     * Context used for every system service and package lookup; supplied once through the injected
     * constructor.
     */
    private Context _context;

    /**
     * Cached main-process answer; defaults to true and keeps that value when no running process
     * carries the package name.
     */
    private boolean _isMainProcess = true;
    /**
     * Set after the first isMainProcess call, so later calls return the cached value without
     * querying ActivityManager again.
     */
    private boolean _isMainProcessDetected = false;

    /**
     * Codes returned by getNetTypeForDisplay; the network type strings put into getDeviceInfo are
     * separate values.
     */
    public static final int NETWORKTYPE_2G = 0;
    public static final int NETWORKTYPE_3G = 1;
    public static final int NETWORKTYPE_WIFI = 2;
    public static final int NETWORKTYPE_WAP = 3;
    public static final int NETWORKTYPE_INVALID = 4;

    @Inject
    public SystemServiceManager(Context context)
    {
        _context = context;
    }

    @Override
    public boolean isGPSEnabled()
    {
        LocationManager service = (LocationManager) _context
                .getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isWifiAvailable()
    {
        ConnectivityManager connManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // True only when the active network is Wi-Fi; a Wi-Fi radio that is switched on but not
        // carrying the active connection gives false here, unlike isWifiEnabled.
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public boolean isWifiEnabled()
    {
        WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        // No active network counts as unavailable.
        return info != null ? info.isAvailable() : false;
    }

    @Override
    public boolean isBaseActivy(Activity activity)
    {
        ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the top task; its baseActivity is the first activity of that task.
        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null)
        {
            ComponentName lcn = activity.getComponentName();
            ComponentName top = taskInfo.get(0).baseActivity;
            // Compares the flattened component strings, so package and class must both match.
            return TextUtils.equals(lcn.toString(), top.toString());
        }
        return false;
    }

    @Override
    public String getTelephonyDeviceId()
    {
        TelephonyManager tm = (TelephonyManager) _context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @Override
    public boolean isMainProcess()
    {
        // Finds the process named exactly like the app package, which is the default process; a
        // match with our own pid means this is the main process, while a match with another pid
        // means this is a secondary process.
        if (!_isMainProcessDetected)
        {
            ActivityManager am = (ActivityManager) _context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningAppProcessList = am.getRunningAppProcesses();

            for (RunningAppProcessInfo info : runningAppProcessList)
            {
                if (TextUtils.equals(info.processName, _context.getApplicationInfo().packageName))
                {
                    if (info.pid == android.os.Process.myPid())
                    {
                        _isMainProcess = true;
                    }
                    else
                    {
                        _isMainProcess = false;
                    }
                    break;
                }
            }

            // Marked as detected even when nothing matched, so the default true is cached.
            _isMainProcessDetected = true;
        }

        return _isMainProcess;
    }

    @Override
    public Map<String, String> getDeviceInfo()
    {
        // Every value is a string; missing data becomes the literal "null", "unknown" or an empty
        // string instead of a missing key, depending on the entry.
        Map<String, String> rlt = new HashMap<String, String>();
        // Both stay "null" when the package lookup throws; versionNum also stays "null" when
        // versionName is unset.
        String versionNum = "null";
        String versionCode = "null";
        PackageInfo packageInfo;
        try
        {
            packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null)
            {
                if (packageInfo.versionName == null)
                {
                    versionNum = "null";
                }
                else
                {
                    versionNum = packageInfo.versionName;
                }
                versionCode = String.valueOf(packageInfo.versionCode);
            }
        }
        catch (NameNotFoundException e1)
        {
            e1.printStackTrace();
        }

        rlt.put("versionName", versionNum);
        rlt.put("versionCode", versionCode);
        rlt.put("network_type", getNetworkType());

        rlt.put("screen_radio", getScreenRadio());

        rlt.put("network_sub_type", getNetworkSubtypeName());

        // The location manager is fetched from the DI container at call time instead of being
        // injected, so the container must be set up before this method runs.
        ILocationManager locationManager = DI.getInstance(ILocationManager.class);

        IAddress lastAddress = locationManager.getLastAddress();
        String locateString = "unknown";
        if (lastAddress != null)
        {
            // Joins five address parts with pipes, as province|city|district|street|number; the
            // city contributes its name.
            locateString = lastAddress.getProvince() + "|" + lastAddress.getCity().getCityName()
                    + "|" + lastAddress.getDistrict() + "|" + lastAddress.getStreet() + "|"
                    + lastAddress.getStreetNumber();
        }
        rlt.put("address", locateString);

        // Copies each declared field of Build, such as MODEL, under its own field name.
        Field[] fields = Build.class.getDeclaredFields();

        for (Field field : fields)
        {
            try
            {
                field.setAccessible(true);
                // For static fields reflection ignores the object passed to get, so "" only fills
                // the parameter; fields where get throws are logged and skipped.
                rlt.put(field.getName(), field.get("").toString());
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }

        // Same reflection pass over Build.VERSION, adding keys such as SDK_INT and RELEASE to the
        // same map.
        Field[] version_fields = Build.VERSION.class.getDeclaredFields();
        for (Field field : version_fields)
        {
            try
            {
                field.setAccessible(true);
                rlt.put(field.getName(), field.get("").toString());
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }

        return rlt;
    }

    /**
     * Maps the prefix of the subscriber ID to a fixed carrier label; no ID gives the no-SIM label,
     * and an unmatched prefix or any exception leaves "unknown".
     */
    private String getProviderName()
    {
        String provider = "unknown";
        TelephonyManager telephonyManager = (TelephonyManager) _context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            String imsi = telephonyManager.getSubscriberId();
            if (imsi == null)
            {
                provider = "无SIM卡";
            }
            else
            {
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
                {
                    provider = "中国移动";
                }
                else if (imsi.startsWith("46001"))
                {
                    provider = "中国联通";
                }
                else if (imsi.startsWith("46003"))
                {
                    provider = "中国电信";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return provider;
    }

    /**
     * Empty string when there is no active network; otherwise the type name, such as WIFI or
     * MOBILE.
     */
    private String getNetworkType()
    {
        String netWorkType = "";
        ConnectivityManager connectMgr = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null)
        {
            netWorkType = info.getTypeName();
        }
        return netWorkType;
    }

    /**
     * Same lookup as getNetworkType but returns the subtype name; empty string when there is no
     * active network.
     */
    private String getNetworkSubtypeName()
    {
        String subTypeName = "";
        ConnectivityManager connectMgr = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null)
        {
            subTypeName = info.getSubtypeName();
        }
        return subTypeName;
    }

    /**
     * Returns the constant false, so getNetTypeForDisplay reports a mobile connection without a
     * proxy as NETWORKTYPE_2G and never as NETWORKTYPE_3G.
     */
    private boolean isFastMobileNetwork()
    {
        return false;
    }

    @Override
    public int getNetTypeForDisplay()
    {
        // Stays INVALID when no network is connected or when the type name is neither WIFI nor
        // MOBILE.
        int netType = SystemServiceManager.NETWORKTYPE_INVALID;
        ConnectivityManager connectMgr = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected())
        {
            String typeName = info.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI"))
            {
                netType = SystemServiceManager.NETWORKTYPE_WIFI;
            }
            else if (typeName.equalsIgnoreCase("MOBILE"))
            {
                // A default proxy host on a mobile link is taken as WAP; an empty host, combined
                // with the constant false from isFastMobileNetwork, gives 2G.
                String proxyHost = Proxy.getDefaultHost();
                netType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork() ? SystemServiceManager.NETWORKTYPE_3G
                        : SystemServiceManager.NETWORKTYPE_2G)
                        : SystemServiceManager.NETWORKTYPE_WAP;
            }
        }

        return netType;

    }

    private String getScreenRadio()
    {
        WindowManager mWindowManager = (WindowManager) _context
                .getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        // Height comes first, so a display 1080 wide and 1920 high gives "1920*1080".
        return mDisplay.getHeight() + "*" + mDisplay.getWidth();
    }

    @Override
    public boolean isRunningForeground()
    {
        // Checks the app's own package and accepts any version.
        return isRunningForeground(_context.getPackageName());
    }

    @Override
    public boolean isRunningForeground(String packageName, String packageVersion)
    {
        // Foreground package names come from whichever lookup getRunningPackageName picks; empty
        // names are skipped while searching.
        String[] runningPackageNames = getRunningPackageName();
        String foregroundPackageName = "";
        if (runningPackageNames != null)
        {
            boolean find = false;
            for (String pn : runningPackageNames)
            {
                if (find)
                {
                    break;
                }

                if (TextUtils.isEmpty(pn))
                {
                    continue;
                }

                if (TextUtils.equals(pn, packageName))
                {
                    foregroundPackageName = pn;
                    find = true;
                }
            }
        }

        // A package that is not among the foreground packages is not in the foreground.
        if (TextUtils.isEmpty(foregroundPackageName)
                || !TextUtils.equals(foregroundPackageName, packageName))
        {
            return false;
        }

        PackageInfo info = getPackageInfo(foregroundPackageName);
        // If the package lookup fails, the version becomes an empty string, which passes only when
        // packageVersion is also empty.
        String appVersion = info == null ? "" : info.versionName;

        // A null or empty packageVersion accepts any version; otherwise versionName must equal it
        // exactly, so "2.1" matches only "2.1".
        if (TextUtils.isEmpty(packageVersion)
                || TextUtils.equals(packageVersion, appVersion))
        {
            return true;
        }

        return false;
    }

    private String[] getRunningPackageName()
    {
        // On releases newer than KITKAT_WATCH, getRunningTasks no longer reports other apps'
        // tasks, so the process-based lookup is used; older releases read the top task.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH)
        {
            return getActivePackagesMarsh();
        }
        else
        {
            return getActivePackagesCompat();
        }
    }

    private String[] getActivePackagesCompat()
    {
        final ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // Returns a one-element array holding the package of the top task's current activity.
        final ComponentName componentName = taskInfo.get(0).topActivity;
        final String[] activePackages = new String[1];
        activePackages[0] = componentName.getPackageName();
        return activePackages;
    }

    private String[] getActivePackagesMarsh()
    {
        // The set drops duplicates when one package runs several foreground processes; a null or
        // empty process list gives an empty array.
        Set<String> activePackages = new HashSet<String>();
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return activePackages.toArray(new String[activePackages.size()]);
        }

        for (int i = 0; i < processes.size(); i++) {
            // Only processes the library flags as foreground are collected, and each one is
            // logged.
            if (processes.get(i).foreground) {
                activePackages.add(processes.get(i).getPackageName());

                LogHelper.log(this,"process:" + processes.get(i).getPackageName() + " is foreground");
            }
        }

        return activePackages.toArray(new String[activePackages.size()]);
    }

    private String[] getActivePackages()
    {

        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) _context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Adds every package of each process at IMPORTANCE_FOREGROUND, since one process can
            // host several packages.
            if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }

    @Override
    public boolean isRunningForeground(String packageName)
    {
        // A null version means any installed version matches.
        return isRunningForeground(packageName, null);
    }

    /**
     * Returns null when the package is not installed, after logging the exception.
     */
    private PackageInfo getPackageInfo(String packageName)
    {
        PackageInfo pi = null;
        try
        {
            pi = _context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            LogHelper.log(e);
        }

        return pi;
    }
}
