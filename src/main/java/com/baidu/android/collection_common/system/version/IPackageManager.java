package com.baidu.android.collection_common.system.version;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.File;

/**
 * Interface for application package management.
 */
public interface IPackageManager extends IVersionManager {

    /**
     * Get PackageInfo object for the current package.
     */
    PackageInfo getPackageInfo();

    /**
     * Get PackageInfo object for a specific package.
     *
     * @param packageName Package name.
     * @return            Matching PackageInfo.
     */
    PackageInfo getPackageInfo(String packageName);

    /**
     * Install a package file for the calling activity.
     *
     * @param packageFile   Package file to be installed.
     * @param activity      Calling activity.
     */
    void installPackage(File packageFile, Activity activity);

    /**
     * Install a package file with result return
     */
    void installPackage(File packageFile, Activity activity, int requestCode);

    /**
     * Uninstall a package.
     *
     * @param packageName       Name of the package to be uninstalled.
     * @param activity          Calling activity.
     */
    void uninstallPackage(String packageName, Activity activity);

    /**
     * Check if the input package is a new version of the installed packge.
     *
     * @param newPackageFile    Version info of the new package.
     * @return                  True if input packge is a new version; false otherwise.
     */
    boolean isNewVersion(IVersionInfo newPackageFile, String packageName);

    /**
     * Check if the input package is a new version of the current version.
     *
     * @param newPackageFile    Version info of the new package.
     * @return                  True if input packge is a new version; false otherwise.
     */
    boolean isNewVersion(IVersionInfo newPackageFile);

    void launchPackage(String packageName, Activity activity);
}
