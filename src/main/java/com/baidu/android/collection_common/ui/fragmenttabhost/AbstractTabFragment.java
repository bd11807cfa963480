/*
 * Adds tab-level pause and resume events on top of the fragment lifecycle, so a hidden tab can be
 * paused while its activity keeps running. Three flags coordinate the controller's trigger calls
 * with onPause and onResume.
 */
package com.baidu.android.collection_common.ui.fragmenttabhost;

import com.baidu.android.collection_common.ui.AbstractFragment;
import com.baidu.android.collection_common.util.LogHelper;

public abstract class AbstractTabFragment extends AbstractFragment {
	private boolean _isResumed = false;
	/**
	 * After triggerTabPause, the next onPause skips onTabPause and instead arms
	 * _willTriggerTabResume, so onTabResume runs at the following onResume.
	 */
	private boolean _willTriggerTabResume = false,_willTriggerTabPause=true;

	@Override
	protected void onPrePause() {
		_isResumed = false;
		if(_willTriggerTabPause){
			LogHelper.log(this,"Trigger onTabPause in onPause.");
			onTabPause();
		}
		else{
			_willTriggerTabResume=true;
		}
	}

	@Override
	protected void onPostResume() {
		if (_willTriggerTabResume) {
			_willTriggerTabResume = false;
			_willTriggerTabPause = true;
			LogHelper.log(this,"Trigger onTabResume in onResume.");
			onTabResume();
		}
		_isResumed = true;
	}

	public void onTabPause() {
		LogHelper.log(this,LogHelper.LogLevel.WARNING,"onTabPause");
		_lifeCycleHandler.onPause();
	}

	protected void onTabResume() {
		LogHelper.log(this,LogHelper.LogLevel.WARNING,"onTabResume");
		_lifeCycleHandler.onResume();
	}

	public void triggerTabResume() {
		_willTriggerTabPause = true;
		// When the fragment is not resumed, the call is deferred to onPostResume.
		if (_isResumed) {
			onTabResume();
		} else {
			LogHelper.log(this,"Fragment not resumed, Will trigger onTabResume later.");
			_willTriggerTabResume = true;
		}
	}
	public void triggerTabPause() {
		if (_isResumed) {
			onTabPause();
			_willTriggerTabPause=false;
		} else {
			LogHelper.log(this,"Fragment not resumed, Will not trigger onTabPause.");
		}
	}

}
