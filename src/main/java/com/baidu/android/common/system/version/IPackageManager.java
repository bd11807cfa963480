/*
 * Package operations used by the update flow: look up installed package info, start install,
 * uninstall or launch screens from an activity, and decide whether an offered version code is
 * newer than the installed one.
 */
package com.baidu.android.common.system.version;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.File;

public interface IPackageManager extends IVersionManager {
    PackageInfo getPackageInfo(String packageName);

    PackageInfo getPackageInfo();

    void installPackage(File file, Activity context);

    void installPackage(File file, Activity context, int requestCode);

    void uninstallPackage(String packageName, Activity context);

    boolean isNewVersion(IVersionInfo versionInfo, String packageName);

    boolean isNewVersion(IVersionInfo versionInfo);

    void launchPackage(String packageName, Activity context);
}
