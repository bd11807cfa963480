/*
 * Wraps Android package queries and the system installer, uninstaller and launch intents for the
 * app behind the injected Context. Version codes and names come from the PackageInfo of the app's
 * own package, and isNewVersion compares a remote IVersionInfo code against the installed one.
 * Both installPackage variants share getInstallPackageIntent, which returns null for a missing
 * file, in which case nothing is started.
 */
package com.baidu.android.collection_common.system.version;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.baidu.android.collection_common.util.CommandLineHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

import java.io.File;

/**
 * Application package management.
 * <p/>
 * Here we simply use Intent with ACTION_VIEW and ACTION_DELETE to implement the behavior.
 */
public class PackageManager implements IPackageManager
{
    /**
     * Supplies the Android package manager and the app's own package name.
     */
    private Context _context;

    @Inject
    public PackageManager(Context context)
    {
        _context = context;
    }

    @Override
    public PackageInfo getPackageInfo(String pkgName)
    {
        // Flags of 0 fetch only basic data such as the version code and name; a package that is
        // not installed yields null.
        PackageInfo packageInfo = null;

        try
        {
            packageInfo = _context.getPackageManager().getPackageInfo(pkgName, 0);
        }
        catch (android.content.pm.PackageManager.NameNotFoundException ex)
        {
        }

        return packageInfo;
    }

    @Override
    public PackageInfo getPackageInfo()
    {
        return getPackageInfo(_context.getPackageName());
    }

    @Override
    public int getVersionCode()
    {
        // Both version getters read the app's own PackageInfo through getPackageInfo().
        return getPackageInfo().versionCode;
    }

    @Override
    public String getVersionName()
    {
        return getPackageInfo().versionName;
    }

    private Intent getInstallPackageIntent(File file, Activity activity)
    {
        if (file == null || !file.exists())
        {
            return null;
        }

        // A file directly in the activity's cache directory is private to the app, so
        // CommandLineHelper is called to open it for external access before the installer, which
        // is a separate app, reads it; files elsewhere are used as they are.
        if (TextUtils.equals(file.getParentFile().getAbsolutePath(),
                activity.getCacheDir().getAbsolutePath()))
        {
            LogHelper.log(this, "Granting permissing for extenal access.");
            CommandLineHelper.grantPermissionForExternalAccess(file);
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From Android N on, file URIs may not be passed to other apps, so a FileProvider content
        // URI with read grants is used; the authority string must match the provider the app
        // declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, "com.baidu.addressugc.fileprovider",file);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        else
        {
            // Older releases accept a plain file URI.
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        return installIntent;
    }

    @Override
    public void installPackage(File packageFile, Activity activity)
    {
        Intent installIntent = getInstallPackageIntent(packageFile, activity);
        if (installIntent != null)
        {
            activity.startActivity(installIntent);
        }
    }

    @Override
    public void installPackage(File packageFile, Activity activity, int requestCode)
    {
        Intent installIntent = getInstallPackageIntent(packageFile, activity);
        if (installIntent != null)
        {
            // Lets the caller receive the installer's result under requestCode in
            // onActivityResult.
            activity.startActivityForResult(installIntent, requestCode);
        }
    }

    @Override
    public void uninstallPackage(String packageName, Activity activity)
    {
        String packageUri = "package";
        // Builds a package:<name> URI; ACTION_DELETE on that URI opens the system uninstall
        // prompt.
        Uri uri = Uri.fromParts(packageUri, packageName, null);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        activity.startActivity(intent);
    }

    @Override
    public boolean isNewVersion(IVersionInfo versionInfo, String packageName)
    {
        PackageInfo packageInfo = getPackageInfo(packageName);
        // False when either side is missing; the remote code must be strictly larger, so 13
        // against an installed 12 is new, but 12 against 12 is not.
        return versionInfo != null && packageInfo != null
                && versionInfo.getVersionCode() > packageInfo.versionCode;
    }

    @Override
    public boolean isNewVersion(IVersionInfo versionInfo)
    {
        // Same strict comparison, made against the app's own version code.
        return versionInfo != null && versionInfo.getVersionCode() > getVersionCode();
    }

    @Override
    public void launchPackage(String packageName, Activity activity)
    {
        Intent intent = new Intent();
        // Expects the target app to have an activity named .activity.InitActivity under its
        // package, such as com.example.app.activity.InitActivity.
        ComponentName cn = new ComponentName(packageName, packageName + ".activity.InitActivity");
        intent.setComponent(cn);
        // NEW_TASK starts the other app in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        activity.startActivity(intent);
    }
}
