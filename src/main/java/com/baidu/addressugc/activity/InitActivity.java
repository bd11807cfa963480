/*
 * Entry screen that reads an optional serializable "operation" from the launching intent and
 * either runs it at once or hands it on. When started with the notification init action and
 * isBaseActivy returns false, it runs the operation against itself and finishes without showing
 * any layout. In every other case it initiates app resources, shows the splash layout and, after a
 * 2000 ms delay, starts GateActivity with the same operation attached, then finishes. The
 * _operation field is the state that each outgoing intent copies under the "operation" key.
 */
package com.baidu.addressugc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.baidu.addressugc.App;
import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;

/**
 * 入口Activity
 * 并且负责App初始化的逻辑, 通过一个Splash图片即可以隐藏相关后台初始化耗时
 */
public class InitActivity extends Activity {
    /**
     * Null when the launching intent has no "operation" extra; it is read once in onCreate and
     * forwarded unchanged, so the next activity receives null too in that case.
     */
    private ISerializableRunnable _operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "Enter Init Activity");
        final Intent intent = getIntent();
        _operation = (ISerializableRunnable) intent.getSerializableExtra("operation");
        if (TextUtils.equals(intent.getAction(), "com.baidu.addressugc.ACTION_INIT_FROM_NOTIFICATION")) {
            LogHelper.log(this, "Init from notification.");
            // A false result is treated as the app already running, so only the pending operation
            // is executed and the splash is skipped entirely.
            if (!SysFacade.getSystemServiceManager().isBaseActivy(this)) {
                // 非BaseActivity重新启动. 交给Notification处理
                LogHelper.log(this, "App already running.");
                if (_operation != null) {
                    _operation.run(this);
                }
                // Finishing here removes this transient entry screen whether or not an operation
                // was present.
                finish();
            } else {
                LogHelper.log(this, "Fresh start.");
                init();
            }
        } else {
            init();
        }
    }

    private void init() {
        App.getInstance().initiateResources();
        setContentView(R.layout.v3_activity_init);

        // The Handler is created on the main thread, so postInit runs on the main looper no sooner
        // than 2000 ms later; this delay is how long the splash layout stays on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postInit();
            }
        }, 2000);
        LogHelper.log(this, "Activity Process id: " + android.os.Process.myPid());
    }

    /**
     * GateActivity is started before this activity finishes, so the user lands on the gate and
     * back navigation does not return to the splash.
     */
    private void postInit() {
        switchToGateActivity();
        finish();
    }

    private boolean checkPermission() {
        ArrayList<String> permissions = getRequirePermissions();
        int count = permissions.size();
        if (count > 0) {
            return checkPermissionAllGranted(permissions.toArray(new String[count]));
        }
        return true;
    }

    private ArrayList<String> getRequirePermissions() {
        ArrayList<String> ungranted = new ArrayList<>();
        ungranted.add(Manifest.permission.READ_PHONE_STATE);
        return ungranted;
    }

    /**
     * 当且仅当所有的都同意时返回true
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            // 只要有一个没有授权, 就需要开启动态授权界面.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void switchToGuideActivity(int guideVersion) {
        final Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("operation", _operation);
        intent.putExtra("lastGuideVersion", guideVersion);
        startActivity(intent);
    }

    private void switchToGateActivity() {
        final Intent intent = new Intent(this, GateActivity.class);
        intent.putExtra("operation", _operation);
        startActivity(intent);
    }

    /**
     * 启动动态授权界面
     */
    private void switchToPermissionActivity() {
        final Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("operation", _operation);
        startActivity(intent);
    }

}
