/*
 * Lets the user choose which groups of Android permissions to request, asks for them, and then
 * moves on to GateActivity with the incoming operation and a status flag. Each button id maps to
 * an array of permission names. Toggling a button adds those names to, or removes them from, a
 * static selection list that starts with READ_PHONE_STATE only. Confirm runs acquirePermission,
 * which sends ungranted ordinary permissions to the system dialog and handles WRITE_SETTINGS
 * through the system settings screen. Both result callbacks go to
 * handleRequireWritePermissionResult, which moves on when the refusal map is empty and otherwise
 * shows a guidance dialog. The list, the maps and both Boolean flags are static, so they last
 * across instances of this activity within the same process.
 */
package com.baidu.addressugc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.R;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PermissionActivity extends Activity implements View.OnClickListener {
    /**
     * Serialized runnable read from the launching intent in onCreate and passed on unchanged to
     * GateActivity.
     */
    private ISerializableRunnable _operation;
    
    private int _lastGuideVersion = -1;
    /**
     * Stays 0 unless the launching intent carries a "permissionStatus" extra equal to 0, in which
     * case it becomes 1; it is forwarded to GateActivity.
     */
    private int permissionStatus = 0;
    /**
     * Set when WRITE_SETTINGS is selected but not reported as granted, because that permission
     * cannot go through requestPermissions. onRequestPermissionsResult clears it once it has shown
     * the settings dialog, so that branch runs only once per request.
     */
    private static Boolean hasSpecialPermission = false;
    /**
     * When true, handleRequireWritePermissionResult does not navigate even if nothing was refused;
     * this class only reads it.
     */
    private static Boolean preCheckRoundsFlag = false;
    /**
     * Separate request codes let onRequestPermissionsResult and onActivityResult tell the runtime
     * dialog apart from the write-settings screen.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 10001;
    /**
     * Button id to the permission names that the button toggles; guideWhenPermanentRefuse also
     * walks it to find each refused permission's label.
     */
    private static HashMap<Integer, String[]> permissionsNameMap = new HashMap<Integer, String[]>();
    /**
     * Keyed by the exact label text shown in the layout, because showPermissionDetail looks up the
     * text of the tapped view.
     */
    private static HashMap<String, String> permisssonDescriptionMap = new HashMap<String, String>();
    /**
     * Permissions currently selected for request. The order of additions is kept and becomes the
     * order passed to the system dialog.
     */
    private static ArrayList<String> needRequestPermisssonList = new ArrayList<String>();
    /**
     * Refused permission name mapped to true when it can still be asked for again, and false when
     * the system no longer shows a rationale. Any entry at all sends
     * handleRequireWritePermissionResult to the refusal dialog.
     */
    private static HashMap<String, Boolean> refusePermissionAndIsRemainMap = new HashMap<String, Boolean>();
    
    static {
        // Location needs both coarse and fine, so its button reads as added only when both names
        // are in the selection list.
        permissionsNameMap.put(R.id.location_button,
                new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION, 
                android.Manifest.permission.ACCESS_FINE_LOCATION });
        permissionsNameMap.put(R.id.write_setting_button,
                new String[] { android.Manifest.permission.WRITE_SETTINGS });
        // Account permissions are given as literal strings rather than Manifest constants.
        permissionsNameMap.put(R.id.manage_accounts_button,
                new String[] { "android.permission.MANAGE_ACCOUNTS", 
                        "android.permission.AUTHENTICATE_ACCOUNTS" });
        permissionsNameMap.put(R.id.read_phone_state_button,
                new String[] { android.Manifest.permission.READ_PHONE_STATE });
        permissionsNameMap.put(R.id.write_storage_button,
                new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE });
        permissionsNameMap.put(R.id.internet_button, new String[] {
                Manifest.permission.INTERNET, Manifest.permission.CHANGE_WIFI_STATE });
        permissionsNameMap.put(R.id.wake_lock_button,
                new String[] { Manifest.permission.WAKE_LOCK });
        permissionsNameMap.put(R.id.SMS_button,
                new String[] { Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS });
        // Keys are the visible labels and values are the explanations shown by
        // showPermissionDetail.
        permisssonDescriptionMap.put("使用定位", "LBS任务获取的必要权限，任务提交的必要权限");
        permisssonDescriptionMap.put("读写系统设置", "获取和领取任务合规性判断的必要参考依据");
        permisssonDescriptionMap.put("读取账号信息", "获取并领取任务的必要权限");
        permisssonDescriptionMap.put("读取电话状态", "领取任务合规性判断的必要参考依据");
        permisssonDescriptionMap.put("读写存储设备", "采集数据存储和分步上传的必要权限");
        permisssonDescriptionMap.put("使用网络", "开启网络才能正常获取任务信息并提交任务");
        permisssonDescriptionMap.put("后台运行", "避免采集中和测试中但未上传的数据丢失");
        permisssonDescriptionMap.put("收发短信", "百度账号手机验证码登录的必要权限");
        // Seeds the selection so the phone-state button starts as added; this happens once per
        // process because the list is static.
        String[] permissionsReadPhoneState = new String[] { "android.permission.READ_PHONE_STATE" };
        for(String permission: permissionsReadPhoneState){
            needRequestPermisssonList.add(permission);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        _operation = (ISerializableRunnable) intent.getSerializableExtra("operation");
        this.setContentView(R.layout.collection_permission_page);
        // An absent extra leaves permissionStatus at 0, and any nonzero value also leaves it at 0.
        if (intent.hasExtra("permissionStatus")
                && getIntent().getIntExtra("permissionStatus", 0) == 0) {
            permissionStatus = 1;
        }
        // The confirm button, every permission button and every description label share this one
        // listener; onClick tells them apart by id and type.
        this.findViewById(R.id.confirmButton).setOnClickListener(this);

        this.findViewById(R.id.location_button).setOnClickListener(this);
        this.findViewById(R.id.location_button_description).setOnClickListener(this);
        this.findViewById(R.id.write_setting_button_description).setOnClickListener(this);
        this.findViewById(R.id.write_setting_button).setOnClickListener(this);
        this.findViewById(R.id.manage_accounts_button_description).setOnClickListener(this);
        this.findViewById(R.id.manage_accounts_button).setOnClickListener(this);
        this.findViewById(R.id.read_phone_state_button_description).setOnClickListener(this);
        this.findViewById(R.id.read_phone_state_button).setOnClickListener(this);
        this.findViewById(R.id.write_storage_button_description).setOnClickListener(this);
        this.findViewById(R.id.write_storage_button).setOnClickListener(this);
        this.findViewById(R.id.internet_button_description).setOnClickListener(this);
        this.findViewById(R.id.internet_button).setOnClickListener(this);
        this.findViewById(R.id.wake_lock_button_description).setOnClickListener(this);
        this.findViewById(R.id.wake_lock_button).setOnClickListener(this);
        this.findViewById(R.id.SMS_button_description).setOnClickListener(this);
        this.findViewById(R.id.SMS_button).setOnClickListener(this);
        // Labels are rebuilt from the static list, so a recreated activity shows the selections
        // made earlier.
        checkPermissionsAdvance();
    }

    /**
     * Each button is marked added only when every one of its permissions is in the selection list.
     * For example, a list holding only READ_PHONE_STATE marks the phone-state button added and
     * every other button as add.
     */
    private void checkPermissionsAdvance() {
        Iterator<Integer> keys = permissionsNameMap.keySet().iterator();
        while(keys.hasNext()){
            Integer buttonId = keys.next();
            String[] permissions = permissionsNameMap.get(buttonId);
            Boolean judgeFlag = true;
            for(String permission : permissions){
                if(!needRequestPermisssonList.contains(permission))
                    judgeFlag = false;
            }
            if(judgeFlag){
                changeBtnStatus((Button)(findViewById(buttonId)), "已添加");
            }else{
                changeBtnStatus((Button)(findViewById(buttonId)), "添加");
            }
        }
    }
    /**
     * finish() removes this screen so that Back from GateActivity does not return here.
     */
    private void navigateToGateActivity() {
        Intent intent = new Intent(this, GateActivity.class);
        intent.putExtra("operation", this._operation);
        intent.putExtra("permissionStatus", permissionStatus);
        startActivity(intent);
        finish();
    }

    /**
     * Called with the selection snapshot. Permissions already granted are skipped, ordinary ones
     * go to the system dialog, and WRITE_SETTINGS is only flagged for the settings-screen path.
     */
    @SuppressLint("NewApi")
    private void acquirePermission(String[] permissions) {
        ArrayList<String> permissionList = new ArrayList<String>();
        // Below API 23 permissions are granted at install time, so confirm goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If phone state was deselected and is not already granted, it is recorded as refused
            // but askable again, and the guide dialog opens instead of any request; the user must
            // select it again.
            if(!needRequestPermisssonList.contains("android.permission.READ_PHONE_STATE")){
                if(!checkPermissionAllGranted(new String[]{
                        "android.permission.READ_PHONE_STATE"})){
                    refusePermissionAndIsRemainMap.put("android.permission.READ_PHONE_STATE", true);
                    guideWhenPermanentRefuse();
                    return;
                }
            }
            
            // Only permissions that checkSelfPermission reports as ungranted are kept.
            // WRITE_SETTINGS is diverted to the flag because the runtime dialog cannot grant it.
            for(String permission: permissions){
                if(!checkPermissionAllGranted(new String[] { permission })){
                    if(TextUtils.equals(permission, android.Manifest.permission.WRITE_SETTINGS)){
                        hasSpecialPermission = true;
                    }
                    else{
                        permissionList.add(permission);
                    }
                }
            }
            if(permissionList.size() != 0){
                String[] permissionsNotGranted = new String[permissionList.size()];
                permissionList.toArray(permissionsNotGranted);
                // Grant state is checked again across the collected names before deciding whether
                // to request or to look at write-settings access.
                if(checkPermissionAllGranted(permissionsNotGranted)){
                    if(Settings.System.canWrite(this)){
                        navigateToGateActivity();
                    }
                    else{
                        ActivityCompat.requestPermissions(this, permissionsNotGranted, MY_PERMISSION_REQUEST_CODE);
                    }
                }
                else{
                    // The answer arrives later in onRequestPermissionsResult under
                    // MY_PERMISSION_REQUEST_CODE; nothing further happens here.
                    ActivityCompat.requestPermissions(this, permissionsNotGranted, MY_PERMISSION_REQUEST_CODE);
                }
            }
            else{
                // Reached when no ordinary permission needs requesting: either nothing ungranted
                // was selected, or only WRITE_SETTINGS was.
                if (hasSpecialPermission) {
                    if(Settings.System.canWrite(this)){
                        // Write access is already available, so only a notice is shown; its single
                        // button continues through handleRequireWritePermissionResult.
                        Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this)
                                .setTitle("获取权限").setMessage("您没有添加其他权限，这可能会导致部分功能无法正常使用。"
                                +"如需使用，您可以在【我的】-【管理设置】-【权限管理】中再次授权。")
                                .setNegativeButton("知道了", new DialogInterface.OnClickListener(){
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        handleRequireWritePermissionResult();
                                    }})
                                .create(R.layout.user_protocol_confirm_again);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    else{
                        // Write-settings is counted as refused until onActivityResult confirms
                        // access, so declining the next dialog leads to the refusal guide.
                        refusePermissionAndIsRemainMap.put(android.Manifest.permission.WRITE_SETTINGS, true);
                        writeSettingPermissionRemain();
                    }
                }
                else{
                    // Nothing is left to request, so a non-cancelable notice is shown and its
                    // button continues through the common result handler.
                    Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this)
                            .setTitle("获取权限").setMessage("您没有添加其他权限，这可能会导致部分功能无法正常使用。"
                            +"如需使用，您可以在【我的】-【管理设置】-【权限管理】中再次授权。")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener(){
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    handleRequireWritePermissionResult();
                                }})
                            .create(R.layout.user_protocol_confirm_again);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
        else {
            navigateToGateActivity();
        }
    }

    /**
     * Uses the tapped view's own text as the key. A label that is missing from the description map
     * gives the dialog a null message.
     */
    private void showPermissionDetail(final View sender) {
        TextView permissionNameTextView = (TextView) this.findViewById(sender.getId());
        String permissionKey = permissionNameTextView.getText().toString();
        String permissionDescription = permisssonDescriptionMap.get(permissionKey);
        Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this).setTitle(permissionKey)
                .setMessage(permissionDescription)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(R.layout.user_protocol_confirm_again);
        dialog.show();
    }

    /**
     * Appends without checking for duplicates; onClick calls it only when the label reads add, so
     * each toggle adds the names once.
     */
    private void addPermissionToList(Button sender) {
        String[] permissions = permissionsNameMap.get(sender.getId());
        for(String permission: permissions)
            needRequestPermisssonList.add(permission);
    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry for each name.
     */
    private void removePermissionInList(Button sender) {
        String[] permissions = permissionsNameMap.get(sender.getId());
        for(String permission: permissions)
            needRequestPermisssonList.remove(permission);
    }

    /**
     * Grey text marks the added state and green marks the add state; the label text itself is what
     * onClick checks next time.
     */
    private void changeBtnStatus(final Button sender,String target) {
        if(target == "已添加")
            sender.setTextColor(Color.parseColor("#8D8884"));
        else
            sender.setTextColor(Color.parseColor("#67a25d"));
        sender.setText(target);
    }

    /**
     * Copies the current selection into an array so that acquirePermission works on a snapshot in
     * list order.
     */
    private void requestPermissionAndToGateActivity() {
        int listSize = needRequestPermisssonList.size();
        String[] permissions = new String[listSize];
        acquirePermission(needRequestPermisssonList.toArray(permissions));
    }

    @Override
    public void onClick(final View sender) {
        // Confirm starts the request flow, a button toggles its group, and any other view, meaning
        // a description label, opens its explanation.
        if (sender.getId() == R.id.confirmButton) {
            requestPermissionAndToGateActivity();
        }
        else if(sender instanceof Button){
            Button currentBtn = (Button) sender;
            // Label and list membership change together, which keeps the rule in
            // checkPermissionsAdvance that a label mirrors the list.
            if(currentBtn.getText() == "已添加"){
                changeBtnStatus(currentBtn, "添加");
                removePermissionInList(currentBtn);
            }
            else if(currentBtn.getText() == "添加"){
                changeBtnStatus(currentBtn, "已添加");
                addPermissionToList(currentBtn);
            }
        }
        else{
            showPermissionDetail(sender);
        }
    }
    
    /**
     * Non-cancelable, so the user must pick one. Declining reaches
     * handleRequireWritePermissionResult, where the pending WRITE_SETTINGS entry triggers the
     * refusal guide; the other button opens the system write-settings screen.
     */
    private void writeSettingPermissionRemain(){
        Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this)
                .setTitle("获取权限")
                .setMessage("您是安卓6.0以上的操作系统，获取读写系统设置权限需要您手动在权限中心进行设置。")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleRequireWritePermissionResult();
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener(){
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        writeSettingPermission();
                    }
                })
                .create(R.layout.user_protocol_confirm_again);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for this activity's own request code are handled; grants leave the refusal
        // map untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(MY_PERMISSION_REQUEST_CODE == requestCode){
            for(int i = 0; i < grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    // The value records whether the system would still show a rationale: true
                    // means the user can be asked again, and false means further requests will not
                    // show the dialog.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                        refusePermissionAndIsRemainMap.put(permissions[i], true);
                    }
                    else{
                        refusePermissionAndIsRemainMap.put(permissions[i], false);
                    }
                }
            }
            // If write-settings is also pending and still not writable, result handling waits
            // until the write-settings dialog has run.
            if(hasSpecialPermission){
                if(!Settings.System.canWrite(this)){
                    refusePermissionAndIsRemainMap.put(android.Manifest.permission.WRITE_SETTINGS, true);
                    hasSpecialPermission = false;
                    writeSettingPermissionRemain();
                    return;// wait for result after go to settings
                }
            }
            handleRequireWritePermissionResult();
        }
    }
    
    /**
     * Shared by both result callbacks and by the dialog buttons. It navigates only when the map is
     * empty and preCheckRoundsFlag is false, shows the guide when the map is non-empty, and does
     * nothing otherwise.
     */
    private void handleRequireWritePermissionResult(){
        if(refusePermissionAndIsRemainMap.size() == 0 && !preCheckRoundsFlag)
            navigateToGateActivity();
        else if(refusePermissionAndIsRemainMap.size() != 0){
            guideWhenPermanentRefuse();
        }
    }
    
    /**
     * Builds the refusal dialog from the map: one label per button that has at least one refused
     * permission, and a dialog type that decides the buttons.
     */
    private void guideWhenPermanentRefuse(){
        StringBuilder refusePermission = new StringBuilder();
        String trailerInDialog = "权限。这可能会导致部分功能无法正常使用。如需使用，"
                +"您可以在【我的】-【管理设置】-【权限管理】中再次授权。";
        int dialogType = 0;// 0 for other refusals, 1 for a required permission that can be asked again, 2 for a required permission refused permanently
        Iterator<Map.Entry<Integer, String[]>> it = permissionsNameMap.entrySet().iterator();
        Map.Entry<Integer, String[]> entry;
        String permission;
        while(it.hasNext()){
            entry = it.next();
            for(int i = 0; i < entry.getValue().length; i++){
                permission = entry.getValue()[i];
                if(refusePermissionAndIsRemainMap.containsKey(permission)){
                    // The label is read from the first child of the button's parent, so the layout
                    // must place each label first in its container.
                    ViewGroup outerContainer = (ViewGroup)findViewById(entry.getKey()).getParent();
                    TextView descriptor = (TextView)outerContainer.getChildAt(0);
                    String description = (String) descriptor.getText();
                    // Phone state and storage are treated as required. A false value, meaning no
                    // rationale, gives type 2 with a settings prompt; a true value gives type 1
                    // and asks the user to go back.
                    if(TextUtils.equals(description, "读取电话状态")){
                        trailerInDialog = "权限。读取电话状态是APP正常使用的必要权限，请前往设置中心打开该权限。";
                        dialogType = 2;
                        if(refusePermissionAndIsRemainMap.get(permission)){
                            trailerInDialog = "权限。读取电话状态是APP正常使用的必要权限，请先返回获取该权限。";
                            dialogType = 1;
                        }
                    }
                    if(TextUtils.equals(description, "读写存储设备")){
                        trailerInDialog = "权限。读写存储设备是APP正常使用的必要权限，请前往设置中心打开该权限。";
                        dialogType = 2;
                        if(refusePermissionAndIsRemainMap.get(permission)){
                            trailerInDialog = "权限。读写存储设备是APP正常使用的必要权限，请先返回获取该权限。";
                            dialogType = 1;
                        }
                    }
                    // The break stops at the first refused permission, so a button such as
                    // location adds its label once even when both of its permissions were refused.
                    refusePermission.append(description);
                    refusePermission.append("、");
                    break;
                }
            }
        }
        // HashMap iteration order decides the order of the labels, and when both required groups
        // are refused it decides which group's message is shown.
        IDialogBuilder dialogBuilder = DI.getInstance(IDialogBuilder.class).init(this).setTitle("权限拒绝");
        
        // Permanent refusal of a required permission leaves only two choices: exit, which finishes
        // and ends the process, or open the app's settings page.
        if(dialogType == 2){
            dialogBuilder.setMessage("您已拒绝百度微任务得到必要的"+trailerInDialog)
            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the recorded refusals so that the next confirm starts from the
                    // current grant state.
                    refusePermissionAndIsRemainMap.clear();
                    dialog.dismiss();
                    navigateToSettingPage();
                }
            });
            Dialog dialog = dialogBuilder.create(R.layout.user_protocol_confirm_again);
            dialog.setCancelable(false);
            dialog.show();
        }
        else if(dialogType == 1){
            dialogBuilder.setMessage("您已拒绝百度微任务得到必要的"+trailerInDialog)
            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refusePermissionAndIsRemainMap.clear();
                    dialog.dismiss();
                }
            });
            Dialog dialog = dialogBuilder.create(R.layout.user_protocol_confirm_again);
            dialog.setCancelable(false);
            dialog.show();
        }
        else{
            // Drops the trailing separator. For example, location and SMS refused gives a two-part
            // list after the split, so "等" is appended; a single label gets "的".
            String refuseFormation = refusePermission.substring(0, refusePermission.length()-1);
            String[] IsOneOrMultiWrapFlag = refuseFormation.split("、");
            if(IsOneOrMultiWrapFlag.length != 1)
                refuseFormation += "等";
            else
                refuseFormation += "的";
            dialogBuilder.setMessage("您已拒绝百度微任务得到"+refuseFormation+trailerInDialog);
            // Continue is always offered. Back is offered only when some refusal can still be
            // asked again; it clears the map and stays on the page.
            if(refusePermissionAndIsRemainMap.containsValue(true)){
                dialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigateToGateActivity();
                    }
                }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refusePermissionAndIsRemainMap.clear();
                    }
                });
            }
            else{
                dialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        navigateToGateActivity();
                    }
                });
            }
            Dialog dialog = dialogBuilder.create(R.layout.user_protocol_confirm_again);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Opens the system details page for this package. NO_HISTORY and EXCLUDE_FROM_RECENTS keep
     * that page out of the back stack and the recent-apps list.
     */
    private void navigateToSettingPage() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }
    
    /**
     * Returns false at the first ungranted name; an empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions){
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;        
    }

    /**
     * Starts the write-settings screen only when access is still missing; otherwise it launches
     * nothing and no result comes back.
     */
    @SuppressLint("NewApi")
    private void writeSettingPermission(){
        if (!Settings.System.canWrite(this)) {
            Uri selfPackageUri = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selfPackageUri);
            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; canWrite is queried again instead. Other refusals still in
        // the map send the user to the guide afterwards.
        if(requestCode == REQUEST_CODE_WRITE_SETTINGS){
            if(Settings.System.canWrite(this)){
                refusePermissionAndIsRemainMap.remove(android.Manifest.permission.WRITE_SETTINGS);
            }
            handleRequireWritePermissionResult();
        }
    }
}
