/*
 * Test screen with one button that asks the injected IShareManager to start a share from this
 * activity, using fixed title, text, link and image values and a DefaultShareListener for the
 * result.
 */
package com.baidu.addressugc.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.share.DefaultShareListener;
import com.baidu.android.collection_common.share.IShareManager;

public class TestShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_share);
        Button btnShare = (Button) findViewById(R.id.share_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share manager is looked up through DI on every tap rather than kept in a
                // field; all share arguments are hard-coded sample values.
                DI.getInstance(IShareManager.class)
                        .startShare(
                                TestShareActivity.this,
                                "test",
                                "testtestseteststest",
                                "http://test.example/",
                                Uri.parse("http://share.example/images/card1-corner.png"),new DefaultShareListener());
            }
        });
    }
}
