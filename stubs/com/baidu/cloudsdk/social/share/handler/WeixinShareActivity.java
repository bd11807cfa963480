// Stand-in for the Baidu cloud SDK's WeixinShareActivity: the screen the WeChat client answers a share to; with no WeChat client here, nothing arrives to handle and the screen closes.
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** True when the intent carried a WeChat answer; none can come here. */
	protected boolean handleIntent() {
		return false;
	}
}
