/*
 * Shows one fragment at a time in a container view, chosen by tab id from a list of
 * FragmentTabData. switchTab records the id, marks the matching tab data selected, and replaces
 * the shown fragment with a new instance of that tab's class. Tab-trigger events registered in
 * bind lead to the same switch. selectedTabId is saved to the Bundle and create reads it back.
 * resume then either shows the default tab, when nothing was restored, or just resumes the
 * recovered fragment.
 */
package com.baidu.addressugc.tasks.steptask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.android.collection_common.event.EventResource;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.EventObject;
import java.util.List;

/**
 * 维护一个Fragment列表，支持使用TabData的形式保存并恢复对应的页面信息。
 * 
 * <p>
 * 使用步骤如下：
 * <ol>
 * <li>构造本类（指定fragmentManager，fragmentList，defaultTabId，containerViewId等）</li>
 * <li>从 Bundle中恢复 selectedTabId（如果需要的话）</li>
 * <li>执行switchTab函数</li>
 * </ol>
 * </p>
 */
public class SingleFragmentTabHost implements IUIResource {

	private FragmentManager mFragmentManager;
	private List<FragmentTabData> mFragmentList;

	/**
	 * -1 means no tab has been chosen yet; resume relies on that value to show the default tab.
	 */
	private int defaultTabId = -1;
	private int selectedTabId = -1;
	private int containerViewId;
	/**
	 * The fragment this host added last. It is removed from the container before the next one is
	 * added.
	 */
	private Fragment currentFragment = null;

	public SingleFragmentTabHost(FragmentManager fragmentManager, List<FragmentTabData> fragmentList, int defaultTabId, int containerViewId) {
		this.mFragmentList = fragmentList;
		this.mFragmentManager = fragmentManager;
		this.defaultTabId = defaultTabId;
		this.containerViewId = containerViewId;
	}

	public int getSelectedTabId() {
		return selectedTabId;
	}

	public int getTabCount() {
		if (this.mFragmentList != null) {
			return this.mFragmentList.size();
		}

		return 0;
	}

	/**
	 * A linear search by id that returns the first match, or null when no tab has that id.
	 */
	public FragmentTabData getTabData(int tabId) {
		for (FragmentTabData fragmentTabData : mFragmentList) {
			if (fragmentTabData.getId() == tabId) {
				return fragmentTabData;
			}
		}

		return null;
	}

	public FragmentTabData getSelectedTabData() {
		return this.getTabData(this.getSelectedTabId());
	}

	public Fragment getCurrentFragment() {
		return this.currentFragment;
	}

	/**
	 * 刷新标签页状态数据。
	 * 
	 * <p>
	 * 使子标签页中被选中的与当前选中的标签页的id保持一致。
	 * </p>
	 */
	public void refreshTabState() {
		// With unique ids exactly one entry ends up selected; an unknown id clears them all.
		for (FragmentTabData fragmentTabData : mFragmentList) {
			if (fragmentTabData.getId() == this.selectedTabId) {
				fragmentTabData.setSelected(true);
			} else {
				fragmentTabData.setSelected(false);
			}
		}
	}

	/**
	 * An id with no tab data still updates selectedTabId and clears every selection, but leaves
	 * the shown fragment in place.
	 */
	public void switchTab(int selectedTabId) {
		this.selectedTabId = selectedTabId;
		this.refreshTabState();

		FragmentTabData tabdata = this.getTabData(selectedTabId);
		if (tabdata != null) {
			this.showActiveFragment(tabdata);
		}
	}

	protected void showActiveFragment(FragmentTabData activeTab) {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

		if (this.currentFragment != null) {
			fragmentTransaction.remove(this.currentFragment);
		}

		Fragment newFragment = null;
		try {
			// Each switch builds a fresh instance through the public no-argument constructor, so
			// fragment fields are not carried over from earlier visits.
			newFragment = (Fragment) activeTab.getFragmentClass().getConstructor().newInstance();
		} catch (Exception e) {
			LogHelper.log(e);
		}

		Bundle fragmentArguments = activeTab.getArguments();
		if (fragmentArguments != null) {
			newFragment.setArguments(fragmentArguments);
		}

		// The tag joins the parent class name, the fragment class name and the tab id. For
		// example, parent Host, fragment Step and id 2 give "HostStep2".
		fragmentTransaction.add(this.containerViewId, newFragment, activeTab.getParentClass().getName() + activeTab.getFragmentClass().getName() + activeTab.getId());
		this.currentFragment = newFragment;
		// commitAllowingStateLoss lets a switch go ahead even after the activity has saved its
		// state, though that change may then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
		// Runs right after the commit is scheduled, and since commit is asynchronous the fragment
		// may not be attached yet.
		resumeFragment(newFragment);
	}

	/**
	 * Switches to whichever FragmentTabData raised the event; events from any other source are
	 * ignored.
	 */
	private IEventListener<EventObject> _tabUponTriggerListener = new IEventListener<EventObject>() {

		@Override
		public void processEvent(EventObject object) {
			Object source = object.getSource();

			if (source != null && source instanceof FragmentTabData) {
				FragmentTabData data = (FragmentTabData) source;
				switchTab(data.getId());
			}
		}
	};

	/*************************************
	 * IUIResource implementations
	 *************************************/
	@Override
	public boolean needSaveInstanceState() {
		return true;
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		// The key must match the one create reads back.
		outState.putInt("SelectedTabId", this.selectedTabId);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void create(Bundle savedInstanceState) {
		// Restore selectedTabId from savedInstanceState
		if (savedInstanceState != null) {
			// A missing key yields -1, which skips recovery and leaves resume to show the default
			// tab.
			this.selectedTabId = savedInstanceState.getInt("SelectedTabId", -1);
			if (this.selectedTabId != -1) {
				// Make sure the state of each TabData matches selectedTabId
				this.refreshTabState();
				// Recover the fragment
				this.recoverFragmentState();
			}
		}
	}

	/**
	 * Recover the fragment if needed
	 */
	private void recoverFragmentState() {
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		FragmentTabData tabData = this.getSelectedTabData();
		if (tabData != null) {
			// Picks up the fragment the system recreated in the container, so that
			// showActiveFragment removes it before adding a new instance.
			this.currentFragment = mFragmentManager.findFragmentById(this.containerViewId);
			this.showActiveFragment(tabData);
		}
		fragmentTransaction.commit();
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void resume() {
		// After a restore, resume only resumes the existing fragment; otherwise it shows the
		// default tab.
		if (this.selectedTabId == -1) {
			// Never recovered from saved state, so we need to trigger the
			// Fragment display.

			switchTab(this.defaultTabId);
		} else {
			this.resumeFragment(this.currentFragment);
		}
	}

	@Override
	public void pause() {
		this.pauseFragment(this.currentFragment);
	}

	private void resumeFragment(Fragment f) {
		// Only an AbstractTabFragment gets the tab resume and pause hooks; other fragments are
		// shown without them.
		if (f != null && f instanceof AbstractTabFragment) {
			((AbstractTabFragment) f).triggerTabResume();
		}
	}

	private void pauseFragment(Fragment f) {
		if (f != null && f instanceof AbstractTabFragment) {
			((AbstractTabFragment) f).onTabPause();
		}
	}

	@Override
	public void bind(IUIResourceHost host) {
		// A null host registers nothing, so no tab triggers reach the listener.
		if (host != null) {
			host.addUIResource(this);

			// listen to each tab data
			for (FragmentTabData tabData : this.mFragmentList) {
				// Ties each tab's trigger event to the shared listener through an EventResource
				// held by the host.
				host.addUIResource(
						new EventResource<EventObject>(tabData.uponTabTriggered(), _tabUponTriggerListener));
			}
		}
	}

	@Override
	public void destroy() {
	}
}
