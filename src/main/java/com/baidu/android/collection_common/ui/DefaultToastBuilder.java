/*
 * Shows toasts through the Context injected into the constructor; each call builds a new Toast
 * from text or a resource id and shows it at once.
 */
package com.baidu.android.collection_common.ui;

import android.content.Context;
import android.widget.Toast;

import com.google.inject.Inject;

public class DefaultToastBuilder implements IToastBuilder {
	
	private Context mContext;
	
	@Inject
	public DefaultToastBuilder(Context context) {
		mContext = context;
	}

	@Override
	public void showToast(CharSequence text, int duration) {
		Toast.makeText(mContext, text, duration).show();
	}

	@Override
	public void showToast(int resId, int duration) {
		Toast.makeText(mContext, resId, duration).show();
	}

}
