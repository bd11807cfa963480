/*
 * Forwards a fragment's lifecycle callbacks to registered UI resources, with setup driven by
 * onActivityCreated instead of onCreate. The host's onLayoutInit runs first, then
 * onLoadInstanceState when restoring, then each resource is created, then onPostInit. Runnables
 * registered while not resumed wait for the end of the next onResume.
 */
package com.baidu.android.collection_common.ui.components;

import android.os.Bundle;

import com.baidu.android.collection_common.ui.IHaveExtendedLifeCycle;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FragmentLifeCycleHandler {
	private List<IUIResource> _resList;
	private IHaveExtendedLifeCycle _host;
	/**
	 * True only from the end of onResume until the next onPause.
	 */
	private boolean _initiated = false;
	private List<Runnable> _runnablesToRunAfterInitiation = new ArrayList<Runnable>();
	
	public FragmentLifeCycleHandler(IHaveExtendedLifeCycle target) {
		_host = target;
	}
	public List<IUIResource> getResourceList() {
		if (_resList == null) {
			_resList = new Vector<IUIResource>();
		}
		return _resList;
	}
	public void addUIResource(IUIResource res) {
		if (!(getResourceList().contains(res))) {
			getResourceList().add(res);
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		_host.onLayoutInit(savedInstanceState);
		
		if (savedInstanceState != null) {			
			_host.onLoadInstanceState(savedInstanceState);
		}
		
		for (IUIResource res : getResourceList()) {
			res.create(savedInstanceState);
			// State is restored for each resource right after its own create, so resources later
			// in the list are still uncreated when an earlier one restores.
			if (savedInstanceState != null) {
				res.restoreInstanceState(savedInstanceState);
			}
		}
		 _host.onPostInit(savedInstanceState);
	}
	
	public void onPause() {
		// Cleared first so registrations made while paused are queued.
		_initiated = false;
		for (IUIResource res : getResourceList()) {
			res.pause();
		}
	}
	
	public void finish() {
		
	}

	public void onResume() {
		for (IUIResource res : getResourceList()) {
			res.resume();
		}
		// The size is re-read each pass, so runnables queued by a running runnable also run before
		// the clear.
		for (int i = 0; i < _runnablesToRunAfterInitiation.size(); i++) {
			_runnablesToRunAfterInitiation.get(i).run();
		}
		_runnablesToRunAfterInitiation.clear();
		_initiated = true;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		for (IUIResource res : getResourceList()) {
			LogHelper.log(this, "PHOTO FIX save instansstate");
			if (!res.needSaveInstanceState()) {
				continue;
			}
			res.saveInstanceState(outState);
		}
	}
	
	public void onDestroy() {
		for (IUIResource res : getResourceList()) {
			res.destroy();
		}
	}
	
	public void onStart() {
		for (IUIResource res : getResourceList()) {
			res.start();
		}
	}
	public void onStop() {
		for (IUIResource res : getResourceList()) {
			res.stop();
		}
	}
	
	public void registerToRunAfterInitiation(Runnable runnable) {
		// Runs at once on the caller's thread when resumed; otherwise waits for the next onResume.
		if (_initiated && runnable != null) {
			runnable.run();
		} else {
			_runnablesToRunAfterInitiation.add(runnable);
		}
	}
}
