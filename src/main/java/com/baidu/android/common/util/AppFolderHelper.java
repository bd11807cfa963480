/*
 * Resolves per-app folders under external storage, laid out as AppData, then the package name,
 * then a sub folder, creating them on demand. The public getters for the log, third-party log,
 * cache, temp, data and backup folders all go through getAppSubFolderInExternalStorage, which
 * builds on getAppFolderInExternalStorage and returns null when IOHelper reports no SD card.
 * getCacheFolder alone falls back to the app's internal cache directory so it can return a folder
 * without external storage.
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppFolderHelper {

    public static final String APPLICATION_FOLDER = "AppData";

    /**
     * For a package a.b.c the result is the external storage root followed by AppData/a.b.c. The
     * mkdirs result is ignored, so a non-null return does not by itself prove the directory
     * exists.
     */
    public static File getAppFolderInExternalStorage(Context context) {
        File rtn = null;
        if (IOHelper.isSDCardAvailable()) {
            rtn = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator +
                    APPLICATION_FOLDER +
                    File.separator +
                    context.getPackageName());
            if (!rtn.exists()) {
                rtn.mkdirs();
            }
        }
        return rtn;
    }

    /**
     * A null parent propagates, so every subfolder getter returns null when external storage is
     * unavailable; otherwise the subfolder is created if missing.
     */
    private static File getAppSubFolderInExternalStorage(Context context, String subFolderName) {
        File rtn = null;
        File parent = getAppFolderInExternalStorage(context);
        if (parent == null) {
            rtn = null;
        }
        else {
            rtn = new File(parent, subFolderName);
            if (!rtn.exists()) {
                rtn.mkdirs();
            }
        }
        return rtn;
    }

    public static File getLogFolderInExtenalStorage(Context context) {
        return getAppSubFolderInExternalStorage(context, "log");
    }

    public static File getThirdPartyLogFolderInExtenalStorage(Context context) {
        return getAppSubFolderInExternalStorage(context, "3rdlog");
    }

    public static File getCacheFolderInExtenalStorage(Context context) {
        return getAppSubFolderInExternalStorage(context, "cache");
    }

    /**
     * Tries the external cache subfolder first; if that yields null, it uses
     * context.getCacheDir(), creating it if needed.
     */
    public static File getCacheFolder(Context context) {
        File rtn = null;
        // This repeats the check inside getAppFolderInExternalStorage; either check failing leads
        // to the internal fallback.
        if (IOHelper.isSDCardAvailable()) {
            rtn = getCacheFolderInExtenalStorage(context);
        }
        if (rtn == null) {
            if (!context.getCacheDir().exists()) {
                context.getCacheDir().mkdirs();
            }
            rtn = context.getCacheDir();
        }
        return rtn;
    }

    public static File getTempFolderInExtenalStorage(Context context) {
        return getAppSubFolderInExternalStorage(context, "temp");
    }

    public static File getDataFolderInExtenalStorage(Context context) {
        return getAppSubFolderInExternalStorage(context, "data");
    }

    public static File getBackupFolderInExtenalStorage(Context context) {
        return getAppSubFolderInExternalStorage(context, "backup");
    }
}
