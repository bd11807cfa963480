/*
 * Finishes the activity only on two back presses within three seconds; a lone press, or one after
 * the window lapses, shows a warning toast and restarts the window.
 */
package com.baidu.android.collection_common.ui.components;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.IResourceManager;
import com.baidu.android.collection_common.ui.IToastBuilder;

import java.util.Date;

public class DoubleBackClickHandler {
	private Date _lastPressed;
	private final int INTERVAL_BACK_BUTTON_DOUBLE_CLICK = 3000;
	private Activity _activity;
	private String _exitWarningMessage;

	public Activity getActivity() {
		return _activity;
	}
	public void setActivity(Activity _activity) {
		this._activity = _activity;
	}
	public DoubleBackClickHandler(Activity activity, String msgWarning) {
		// Epoch zero puts the very first press outside the window, so it always warns.
		_lastPressed = new Date(0);
		_activity = activity;
		_exitWarningMessage = msgWarning;
	}
	public DoubleBackClickHandler(Activity activity, int msgWarningId) {
		this(activity, DI.getInstance(IResourceManager.class).getString(msgWarningId));
	}
	public boolean ensureBackButtonDoubleClick() {
		Date now = new Date();
		Date windowEnd = new Date(_lastPressed.getTime() + INTERVAL_BACK_BUTTON_DOUBLE_CLICK);
		// Example: a press at 10000 ms stores that time; a press at 12000 ms has windowEnd 13000,
		// not before now, so it returns true; a press at 14000 ms warns again.
		if (windowEnd.before(now)) {
			_lastPressed = now;		
			DI.getInstance(IToastBuilder.class).showToast(_exitWarningMessage,
					Toast.LENGTH_SHORT);
			
			return false;
		} else {
			return true;
		}
	}
	
	public void onBackPressed() {
		if (ensureBackButtonDoubleClick()) {
			finishActivity();
		}
	}
	public void finishActivity() {
		_activity.finish();
	}
}
