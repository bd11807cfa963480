/*
 * Shows the user guide pages in a ScrollLayout. When the start image is tapped, it moves on to the
 * next screen and closes itself. It reads a serializable operation and the last guide version from
 * its starting intent and forwards the operation unchanged. On Android 6.0 (API 23) and later, the
 * next screen is PermissionActivity, which also receives the last guide version; on older releases
 * it is GateActivity.
 */
package com.baidu.addressugc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.ScrollLayout;
import com.baidu.android.collection_common.util.LogHelper;

/**
 * Activity for user guide
 *
 */
public class GuideActivity extends Activity implements View.OnClickListener, ScrollLayout.OnScreenChanged {

    /**
     * Public constants that this class does not read itself: a key name and the current guide
     * version.
     */
    public static final String VERSION_KEY = "UserGuideVersion";
    public static final int VERSION = 3;
    /**
     * Defaults to 0 when the intent has no "lastGuideVersion" extra.
     */
    private int _lastGuideVersion = 0;
    private ScrollLayout scrollLayout;
    private ISerializableRunnable _operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _operation = (ISerializableRunnable) getIntent().getSerializableExtra("operation");
        _lastGuideVersion = getIntent().getIntExtra("lastGuideVersion", 0);
        
        LogHelper.log(this, "Enter Guide Activity");
        setContentView(R.layout.activity_guide);

        scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
        scrollLayout.setOnScreenChangedListener(this);
        findViewById(R.id.iv_start).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page currently shown to the screen-change callback each time the activity
        // resumes.
        OnChanged(scrollLayout.getCurScreen());
    }

    @Override
    public void OnChanged(int whichScreen) {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start) {
            LogHelper.log(this, "onClick");
            Intent intent;

            // Only the API 23+ path passes lastGuideVersion on to the next screen.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                intent = new Intent(this, PermissionActivity.class);
                intent.putExtra("lastGuideVersion", _lastGuideVersion);
            } else {
                if (_lastGuideVersion == 0) {
                    intent = new Intent(this, GateActivity.class);
                } else {
                    intent = new Intent(this, GateActivity.class);
                }
            }


            // Forwarded even when null, so the next screen reads the same "operation" extra that
            // this one did.
            intent.putExtra("operation", _operation);
            startActivity(intent);
            // Finishing removes the guide from the back stack, so back from the next screen does
            // not return here.
            finish();
        }
    }


}
