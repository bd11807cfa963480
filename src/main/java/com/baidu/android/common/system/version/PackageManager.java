/*
 * Implements IPackageManager over the Android package manager and activity intents, using the
 * injected Context. Lookups return null for packages that are not installed, and the version
 * getters read this app's own package. Install builds a view intent for the archive file, first
 * granting external access when the file sits directly in the activity's cache directory;
 * uninstall and launch fire intents from the given activity.
 */
package com.baidu.android.common.system.version;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.common.util.CommandLineHelper;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

import java.io.File;

public class PackageManager implements IPackageManager {

    private Context _context;

    @Inject
    public PackageManager(Context context) {
        _context = context;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName) {
        PackageInfo info = null;
        try {
            // The platform class is named in full because this class shares its simple name.
            info = _context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // not installed: return null
        }

        return info;
    }

    @Override
    public PackageInfo getPackageInfo() {
        return getPackageInfo(_context.getPackageName());
    }

    @Override
    public int getVersionCode() {
        PackageInfo pinfo = getPackageInfo();
        return pinfo.versionCode;
    }

    @Override
    public String getVersionName() {
        PackageInfo pinfo = getPackageInfo();
        return pinfo.versionName;
    }

    /**
     * Returns null for a null or missing file, which makes both installPackage overloads do
     * nothing. Only a file whose parent directory is exactly the cache directory gets the access
     * grant; files in subfolders or elsewhere are passed as they are.
     */
    private Intent getInstallPackageIntent(File file, Activity context) {

        if (file != null && file.exists()) {
            if (TextUtils.equals(file.getParentFile().getAbsolutePath(), context.getCacheDir().getAbsolutePath())) {
                LogHelper.log(this, "Granting permissing for extenal access.");
                CommandLineHelper.grantPermissionForExternalAccess(file);
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            return i;
        }

        return null;
    }

    @Override
    public void installPackage(File file, Activity context) {
        Intent i = getInstallPackageIntent(file, context);
        if (i != null) {
            context.startActivity(i);
        }
    }

    @Override
    public void installPackage(File file, Activity context, int requestCode) {
        Intent i = getInstallPackageIntent(file, context);
        if (i != null) {
            context.startActivityForResult(i, requestCode);
        }

    }

    @Override
    public void uninstallPackage(String packageName, Activity context) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }

    /**
     * False when the offered info is null or the package is not installed; otherwise true only for
     * a strictly higher version code, e.g. offered 12 against installed 11.
     */
    @Override
    public boolean isNewVersion(IVersionInfo versionInfo, String packageName) {
        PackageInfo pkgInfo = this.getPackageInfo(packageName);
        return versionInfo != null && pkgInfo != null && versionInfo.getVersionCode() > pkgInfo.versionCode;
    }

    /**
     * Compares against this app's own installed code; equal codes count as not new.
     */
    @Override
    public boolean isNewVersion(IVersionInfo versionInfo) {
        return versionInfo != null && versionInfo.getVersionCode() > getVersionCode();
    }

    @Override
    public void launchPackage(String packageName, Activity context) {
        Intent intent = new Intent();
        // The target app must have an activity named packageName plus ".activity.InitActivity",
        // e.g. com.example.app.activity.InitActivity; it is started in a new task.
        ComponentName cn = new ComponentName(packageName, packageName + ".activity.InitActivity");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        context.startActivity(intent);
    }
}
