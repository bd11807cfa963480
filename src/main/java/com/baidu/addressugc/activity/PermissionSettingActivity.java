/*
 * Shows which groups of Android permissions the app holds and sends the user to system settings to
 * grant the missing ones. A static map ties each row button's view id to one or more permission
 * strings. checkPermissionsAdvance walks that map in onCreate and again in every onResume, so
 * coming back from a settings screen repaints the buttons through updateButtonStatus. The
 * write-settings row opens its own system screen, every other row opens the app details page, and
 * the confirm button closes this page. A denied READ_PHONE_STATE also raises a modal dialog that
 * either exits the process or opens the app details page.
 */
package com.baidu.addressugc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.R;
import com.baidu.android.collection.ui.TitleBarController;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * APP权限设置页面
 */
public class PermissionSettingActivity extends Activity implements View.OnClickListener{

    // 每项权限都有可能对应多个权限点，我们的策略是有一个禁止那么按钮就显示为获取
    private static HashMap<Integer, String[]> permissionsNameMap = new HashMap<>();
    static {
        // Every key is also given this activity as click listener in onCreate, and
        // updateButtonStatus casts the view it finds to Button, so each key must name a Button in
        // collection_permission_setting_page.
        permissionsNameMap.put(R.id.location_button,
                new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"});
        permissionsNameMap.put(R.id.camera_button, new String[] {"android.permission.CAMERA"});
        permissionsNameMap.put(R.id.audio_button, new String[] {"android.permission.RECORD_AUDIO"});
        permissionsNameMap.put(R.id.getTasks_button, new String[] {"android.permission.GET_TASKS"});
        permissionsNameMap.put(R.id.write_setting_button, new String[] {"android.permission.WRITE_SETTINGS"});
        permissionsNameMap.put(R.id.manage_accounts_button,
                new String[] {"android.permission.MANAGE_ACCOUNTS", "android.permission.AUTHENTICATE_ACCOUNTS"});
        permissionsNameMap.put(R.id.read_phone_state_button, new String[] {"android.permission.READ_PHONE_STATE"});
        permissionsNameMap.put(R.id.write_storage_button, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"});
        permissionsNameMap.put(R.id.internet_button,
                new String[] {"android.permission.INTERNET", "android.permission.CHANGE_WIFI_STATE"});
        permissionsNameMap.put(R.id.wake_lock_button, new String[] {"android.permission.WAKE_LOCK"});
        permissionsNameMap.put(R.id.SMS_button,
                new String[] {"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS"});
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加UI
        setContentView(R.layout.collection_permission_setting_page);
        // 配置title bar
        TitleBarController titleBarController = new TitleBarController(this);
        titleBarController.configBackImageButton(
                SysFacade.getResourceManager().getDrawable(R.drawable.collection_title_back));
        titleBarController.setTitle("权限管理");
        // 关闭按钮监听事件
        findViewById(R.id.confirmButton).setOnClickListener(this);
        // 初始化所有权限后面按钮的监听事件
        findViewById(R.id.location_button).setOnClickListener(this);
        // onClick sends write_setting_button to its own system screen and all the other row
        // buttons to the app details page.
        findViewById(R.id.write_setting_button).setOnClickListener(this);
        findViewById(R.id.manage_accounts_button).setOnClickListener(this);
        findViewById(R.id.read_phone_state_button).setOnClickListener(this);
        findViewById(R.id.write_storage_button).setOnClickListener(this);
        findViewById(R.id.internet_button).setOnClickListener(this);
        findViewById(R.id.wake_lock_button).setOnClickListener(this);
        findViewById(R.id.SMS_button).setOnClickListener(this);
        findViewById(R.id.camera_button).setOnClickListener(this);
        findViewById(R.id.audio_button).setOnClickListener(this);
        findViewById(R.id.getTasks_button).setOnClickListener(this);
        // 确定哪些权限未获得
        checkPermissionsAdvance();
    }

    @Override
    protected void onResume(){
        // Runs again when the user returns from a settings screen opened by onClick, so changes
        // made there show at once.
        super.onResume();
        // 更新权限信息
        checkPermissionsAdvance();
    }

    /**
     * 动态检测所有权限，并更新按钮
     **/
    private void checkPermissionsAdvance() {

        // HashMap iteration order is unspecified, so rows are checked in no fixed order; each row
        // is first marked granted and then downgraded by the first missing point found.
        for (Map.Entry<Integer, String[]> entry : permissionsNameMap.entrySet()){
            // 首先设定按钮状态为已获得
            updateButtonStatus(entry.getKey(), true);
            // 检查该项权限的所有权限点是否都已授予
            for(String aPermission : entry.getValue()) {

                // WRITE_SETTINGS is a special permission granted on its own settings screen, so it
                // is tested with Settings.System.canWrite; this branch has no break because that
                // row holds only this one point.
                if(aPermission == "android.permission.WRITE_SETTINGS") {
                    if(!Settings.System.canWrite(this)){
                        updateButtonStatus(entry.getKey(), false);
                    }
                }else {
                    // For the location row with COARSE granted and FINE denied, the first pass
                    // goes through, the second lands here, and the row ends as 获取 in green.
                    int permission = ContextCompat.checkSelfPermission(this, aPermission);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 如果未获得READ_PHONE_STATE权限则弹窗警示
                        if (aPermission == "android.permission.READ_PHONE_STATE") {
                            // The dialog is built each time the check finds READ_PHONE_STATE
                            // missing, so every onResume with the permission still denied shows it
                            // again.
                            Dialog refuseReadPhoneStateDialog =
                                    DI.getInstance(IDialogBuilder.class).init(this)
                                            .setTitle("温馨提示")
                                            .setMessage("您已拒绝百度微任务得到读取电话状态的权限。读取电话状态是APP正常使用的必要权限，如需正常使用请打开该权限。")
                                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // finish closes this page and System.exit(0) then
                                                    // ends the whole process, so choosing 退出 leaves no
                                                    // part of the app running.
                                                    finish();
                                                    System.exit(0);
                                                }
                                            })
                                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    navigateToSettingPage();
                                                }
                                            }).create(R.layout.user_protocol_confirm_again);
                            refuseReadPhoneStateDialog.show();
                            // Non-cancelable so that Back or a tap outside cannot dismiss it; the
                            // user has to pick one of the two buttons.
                            refuseReadPhoneStateDialog.setCancelable(false);
                        }

                        updateButtonStatus(entry.getKey(), false);
                        // One missing point is enough to show the row as not granted, so the
                        // remaining points of this row are not checked.
                        break;
                    }
                }
            }

        }
    }

    /**
     * 更新按钮状态，已获得为灰色，其他颜色为绿色, true为已获得
     **/
    private void updateButtonStatus(int rID, Boolean status) {

        Button button = (Button) findViewById(rID);

        // status is a boxed Boolean that is unboxed here, so it must not be null; each caller in
        // this class passes a literal.
        if (status) {
            button.setText("已获取");
            button.setTextColor(Color.parseColor("#8D8884"));
        } else {
            button.setText("获取");
            button.setTextColor(Color.parseColor("#67a25d"));
        }
    }

    /**
     * 按钮点击事件
     **/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmButton) {
            finish();
        } else if (v.getId() == R.id.write_setting_button) {
            // The package: URI opens the write-settings screen for this app only.
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent;
            intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, packageURI);
            startActivity(intent);
        } else{
            navigateToSettingPage();
        }
    }

    /**
     * 跳到系统应用权限设置页面
     */
    private void navigateToSettingPage() {
        // Opens this package's details page in settings; NEW_TASK starts it in a task of its own,
        // NO_HISTORY drops it once the user leaves it, and EXCLUDE_FROM_RECENTS keeps it out of
        // the recent-apps list, so leaving it brings the user back here, where onResume rechecks.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }
}
