/*
 * Wraps a double-back-press handler so that, once the handler confirms the second press, location
 * tracking is force-stopped before the activity finishes.
 */
package com.baidu.addressugc.ui.components;

import com.baidu.addressugc.SysFacade;
import com.baidu.android.collection_common.ui.components.DoubleBackClickHandler;

public class DoubleBackClickHandlerWithGPSHint {

	private DoubleBackClickHandler _handler;

	public DoubleBackClickHandlerWithGPSHint(DoubleBackClickHandler hander) {
		_handler = hander;
	}

	public void setHandler(DoubleBackClickHandler handler) {
		_handler = handler;
	}

	public void onBackPressed() {
		// The activity closes only when the handler returns true; otherwise nothing happens.
		if (_handler.ensureBackButtonDoubleClick()) {
			SysFacade.getLocationManager().forceStop();
			_handler.finishActivity();
		}
	}

}
