/*
 * Static checks against the installed package named by a hang-up task: whether it is installed in
 * the version the task requires, and which version code it has. A blank required version name
 * accepts any installed version. A package that is not found yields false or a version code of -1.
 */
package com.baidu.addressugc.bizlogic.hangup;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.microtask.model.HangUpTask;

public class HangUpPluginHelper {
    public static boolean checkVersionInstalled(HangUpTask mHangUpTask) {
        PackageInfo packageInfo = SysFacade.getPackageManager().getPackageInfo(mHangUpTask.getPackageName());
        if (packageInfo != null) {
            if (TextUtils.isEmpty(mHangUpTask.getVersionName())
                    || TextUtils.equals(
                            mHangUpTask.getVersionName(),
                            packageInfo.versionName)){
                return true;
            }
        }
        return false;
    }

    public static int getVersionCode(HangUpTask mHangUpTask) {
        PackageInfo packageInfo = SysFacade.getPackageManager().getPackageInfo(mHangUpTask.getPackageName());
        return packageInfo != null ? packageInfo.versionCode : -1;
    }
}
