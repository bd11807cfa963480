/*
 * Forwards an activity's lifecycle callbacks to every registered UI resource and brackets resource
 * creation with the host's own hooks. onCreate runs the host's onLayoutInit, then
 * onLoadInstanceState only when restoring, then create on each resource, then onPostInit.
 * Runnables registered before the first onResume, or after an onPause, are queued and run at the
 * end of the next onResume; while resumed they run at once.
 */
package com.baidu.android.collection_common.ui.components;

import android.os.Bundle;

import com.baidu.android.collection_common.ui.IHaveExtendedLifeCycle;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 主程序自定义 Activiyt 的生命周期回调的分发处理类
 * 凡是继承了 {@link IUIResource}的对象，均可以注册到此类，由此类负责其生命周期回调.
 * 
 *
 */
public class ActivityLifeCycleHandler {
	/**
	 * Created lazily as a Vector by getResourceList; each resource appears at most once.
	 */
	private List<IUIResource> _resList;
	private IHaveExtendedLifeCycle _host;
	/**
	 * True only from the end of onResume until the next onPause; decides whether a registered
	 * runnable runs now or waits.
	 */
	private boolean _initiated = false;
	private List<Runnable> _runnablesToRunAfterInitiation = new ArrayList<Runnable>();
	
	public ActivityLifeCycleHandler(IHaveExtendedLifeCycle target) {
		_host = target;
	}
	
    /**
     * 获取资源列表
     * @return
     */
	public List<IUIResource> getResourceList() {
		if (_resList == null) {
			_resList = new Vector<IUIResource>();
		}
		return _resList;
	}
	
	/**
	 * 增加UI资源列表项
	 * @param res
	 */
	public void addUIResource(IUIResource res) {
		// The duplicate check goes through contains, that is equals, so adding the same resource
		// twice keeps one entry and it gets each callback once.
		if (!(getResourceList().contains(res))) {
			getResourceList().add(res);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		_host.onLayoutInit(savedInstanceState);
		if (savedInstanceState != null) {
			LogHelper.log(this, LogHelper.LogLevel.WARNING,  "load saved instance state.");	
			_host.onLoadInstanceState(savedInstanceState);
		}
		
		// Resources are created after the host has loaded saved state; savedInstanceState is null
		// here on a fresh start.
		for (IUIResource res : getResourceList()) {
			res.create(savedInstanceState);
		}
		 _host.onPostInit(savedInstanceState);
	}
	
	public void onStart() {
		for (IUIResource res : getResourceList()) {
			res.start();
		}
	}

	public void onPause() {
		// Cleared before the resources pause, so anything registered while paused waits for the
		// next resume.
		_initiated = false;
		for (IUIResource res : getResourceList()) {
			res.pause();
		}
	}
	
	public void onResume() {
		for (IUIResource res : getResourceList()) {
			res.resume();
		}
		// The size is read on every pass, so a runnable queued by another runnable during this
		// loop (the flag is still false) also runs before the clear.
		for (int i = 0; i < _runnablesToRunAfterInitiation.size(); i++) {
			_runnablesToRunAfterInitiation.get(i).run();
		}
		_runnablesToRunAfterInitiation.clear();
		// Set only after the queue has been drained.
		_initiated = true;
	}
	
	public void onStop() {
		for (IUIResource res : getResourceList()) {
			res.stop();
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
		for (IUIResource res : getResourceList()) {
			// Only resources that ask for it write into outState.
			if (!res.needSaveInstanceState()) {
				continue;
			}
			LogHelper.log(this, "activity resource " + res.toString());
			res.saveInstanceState(outState);
		}
	}
	
	public void onDestroy() {
		for (IUIResource res : getResourceList()) {
			res.destroy();
		}
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		for (IUIResource res : getResourceList()) {
			res.restoreInstanceState(savedInstanceState);
		}
	}
	
	public void registerToRunAfterInitiation(Runnable runnable) {
		// Runs synchronously on the caller's thread.
		if (_initiated && runnable != null) {
			LogHelper.log(this, "Already initiated, run directly.");
			runnable.run();
		} else {
			LogHelper.log(this, "Not initiated, run later.");
			_runnablesToRunAfterInitiation.add(runnable);
		}
	}
	public void finish() {
		
	}
}
