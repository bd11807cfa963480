/*
 * Shows one fragment per tab inside a container view and keeps the tabs' selected flags in step
 * with it. Each tab's fragment is found or added under a tag built from the parent class name,
 * fragment class name and tab id, then shown while the previous one is hidden. bind registers the
 * controller and a trigger listener per tab with the host, so a tab's trigger event calls
 * switchTab. The host drives create, resume and pause. The selected id survives recreation through
 * saveInstanceState and create, and resume falls back to the default tab when none is selected.
 */
package com.baidu.android.collection_common.ui.fragmenttabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.android.collection_common.event.EventResource;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.EventObject;
import java.util.List;

public class FragmentTabHostController implements IUIResource {
	private FragmentManager _manager;
	private int _containerViewId;
	private Fragment _currentFragment = null;
	/**
	 * -1 marks that no tab is selected; resume uses it to pick the default tab.
	 */
	private int _defaultTabId = -1;
	private int _selectedTabId = -1;
	private List<FragmentTabData> _tabList;

	public int getSelectedTabId() {
		return _selectedTabId;
	}

	public int getTabCount() {
		return _tabList.size();
	}

	public FragmentTabData getTabData(int tabId) {
		// Linear search that returns the first tab with the id, or null when none matches.
		for (FragmentTabData d : _tabList) {
			if (d.getId() == tabId) {
				return d;
			}
		}
		return null;
	}

	public FragmentTabData getSelectedTabData() {
		return getTabData(getSelectedTabId());
	}

	public Fragment getCurrentFragment() {
		return _currentFragment;
	}

	/**
	 * @param defaultTabId
	 *            the tab shown on first resume when no tab has been selected
	 */
	public FragmentTabHostController(FragmentManager manager, List<FragmentTabData> tabList, int defaultTabId,
			int containerViewId) {
		this._tabList = tabList;
		this._manager = manager;
		this._defaultTabId = defaultTabId;
		this._containerViewId = containerViewId;
	}

	public void refreshTabState() {
		for (FragmentTabData d : _tabList) {
			if (d.getId() == _selectedTabId) {
				d.setSelected(true);
			} else {
				d.setSelected(false);
			}
		}
	}

	public void switchTab(int tabId) {
		// Every other tab's fragment gets onTabPause before the chosen one is shown and resumed;
		// an id with no tab still clears all selections and shows nothing.
		_selectedTabId = tabId;
		refreshTabState();
		FragmentTabData activeTabData = null;
		for (FragmentTabData d : _tabList) {
			if (d.getId() == tabId) {
				activeTabData = d;
			} else {
				processInactiveFragment(d);
			}
		}
		if (activeTabData != null) {
			processActiveFragment(activeTabData);
		}
	}

	protected void processActiveFragment(FragmentTabData tabData) {
		FragmentTransaction ft = _manager.beginTransaction();
		if (_currentFragment != null) {
			ft.hide(_currentFragment);
		}
		// The lookup tag is the parent class name, fragment class name and id joined without
		// separators; the same string is used when adding, hiding and restoring.
		Fragment fragmentToShow = _manager.findFragmentByTag(tabData
				.getParentClass().getName()
				+ tabData.getFragmentClass().getName() + tabData.getId());
		if (fragmentToShow == null) {
			// A new fragment is built through its public no-argument constructor; a failure is
			// only logged.
			try {
				fragmentToShow = (Fragment) tabData.getFragmentClass()
						.getConstructor().newInstance();
			} catch (Exception e) {
				LogHelper.log(e);
			}
			Bundle args = tabData.getArguments();
			if (args != null) {
				fragmentToShow.setArguments(args);
			}
			ft.add(
					_containerViewId,
					fragmentToShow,
					tabData.getParentClass().getName()
							+ tabData.getFragmentClass().getName()
							+ tabData.getId());
		} else {
			ft.show(fragmentToShow);
		}
		_currentFragment = fragmentToShow;
		// commitAllowingStateLoss lets a switch go through even after the activity has saved its
		// state.
		ft.commitAllowingStateLoss();
		// Resume goes through triggerTabResume, which defers onTabResume until the fragment itself
		// has resumed.
		resumeFragment(fragmentToShow);
	}

	private void processInactiveFragment(FragmentTabData tabData) {
		Fragment fragmentToHide = _manager.findFragmentByTag(tabData
				.getParentClass().getName()
				+ tabData.getFragmentClass().getName() + tabData.getId());
		pauseFragment(fragmentToHide);
	}

	private void resumeFragment(Fragment fragmentToShow) {
		if (fragmentToShow != null
				&& fragmentToShow instanceof AbstractTabFragment) {
			((AbstractTabFragment) fragmentToShow).triggerTabResume();
		}
	}

	/**
	 * Calls onTabPause directly, not triggerTabPause, and only for AbstractTabFragment instances.
	 */
	private void pauseFragment(Fragment fragmentToHide) {
		if (fragmentToHide != null
				&& fragmentToHide instanceof AbstractTabFragment) {
			((AbstractTabFragment) fragmentToHide).onTabPause();
		}

	}

	// ///////////////////////////////////////////////////
	// tab生命周期
	// ///////////////////////////////////////////////////
	@Override
	public void pause() {
		pauseFragment(_currentFragment);
	}

	@Override
	public void resume() {
		// On the first resume with nothing selected, the default tab is switched in; otherwise the
		// current fragment gets a tab resume.
		if (_selectedTabId == -1) {
			switchTab(_defaultTabId);
		} else {
			resumeFragment(_currentFragment);
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean needSaveInstanceState() {
		return true;
	}

	private static final String KEY_SELECTED_TAB_ID = "SelectedTabId";

	@Override
	public void saveInstanceState(Bundle outState) {
		outState.putInt(KEY_SELECTED_TAB_ID, _selectedTabId);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void create(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the saved id and hides every other tab's restored fragment, then refreshes
			// the flags so the buttons match.
			_selectedTabId = savedInstanceState.getInt(KEY_SELECTED_TAB_ID, -1);
			if (_selectedTabId != -1) {
				recoveFragmentStates();
			}
		}
		LogHelper.log(this, "Selected Tab Id: " + _selectedTabId);
		if (_selectedTabId != -1) {
			refreshTabState();
		}
	}

	private void recoveFragmentStates() {
		// The selected tab's fragment is only remembered as current, not shown explicitly; other
		// tabs' fragments that exist are hidden.
		FragmentTransaction ft = _manager.beginTransaction();
		for (FragmentTabData d : _tabList) {
			if (d.getId() == _selectedTabId) {
				_currentFragment = _manager.findFragmentByTag(d.getParentClass()
						.getName() + d.getFragmentClass().getName() + d.getId());
			} else {
				Fragment tempFragment = _manager.findFragmentByTag(d
						.getParentClass().getName()
						+ d.getFragmentClass().getName() + d.getId());
				if (tempFragment != null) {
					ft.hide(tempFragment);
				}
			}
		}
		ft.commit();
	}

	@Override
	public void bind(IUIResourceHost host) {
		if (host != null) {
			host.addUIResource(this);
			for (FragmentTabData d : _tabList) {
				// Each tab's trigger event is wrapped in an EventResource and added to the host
				// alongside this controller.
				host.addUIResource(new EventResource<EventObject>(d
						.uponTabTriggered(), _tabUponTriggerListener));
			}
		}
	}

	private IEventListener<EventObject> _tabUponTriggerListener = new IEventListener<EventObject>() {

		@Override
		public void processEvent(EventObject eventObj) {
			Object obj = eventObj.getSource();
			// Switches to the tab whose data object fired the event.
			if (obj != null && obj instanceof FragmentTabData) {
				FragmentTabData data = (FragmentTabData) obj;
				switchTab(data.getId());
			}
		}
	};

}
