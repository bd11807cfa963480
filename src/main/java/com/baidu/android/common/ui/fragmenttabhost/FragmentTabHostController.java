/*
 * Switches fragments in a container view based on tab selection, using each tab's tag made from
 * parent class name, fragment class name and id, for example "a.Main" + "a.Home" + 3. bind
 * registers the controller with its host and links each tab's trigger to switchTab. switchTab
 * updates tab states, tab-pauses the other tabs, and shows or creates the target fragment. On the
 * first resume with no tab selected, the default tab is selected. create restores the saved
 * selection and hides the fragments of the other tabs.
 */
package com.baidu.android.common.ui.fragmenttabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.android.common.event.EventResource;
import com.baidu.android.common.event.IEventListener;
import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.ui.IUIResourceHost;
import com.baidu.android.common.util.LogHelper;

import java.util.EventObject;
import java.util.List;

public class FragmentTabHostController implements IUIResource {
   /**
    * -1 marks no tab, both here and for _selectedTabId.
    */
   private int _defaultTabId = -1;

   private List<FragmentTabData> _tabList;

   private FragmentManager _manager;

   private int _containerViewId;

   private Fragment _currentFragment;

   private int _selectedTabId = -1;
   
   

   private IEventListener<EventObject> _tabUponTriggerListener =
         new IEventListener<EventObject>() {

            @Override
            public void processEvent(EventObject event) {
               Object source = event.getSource();
               // Only FragmentTabData sources switch tabs; other sources are ignored.
               if(source!=null && source instanceof FragmentTabData){
                  switchTab(((FragmentTabData)source).getId());
               }
            }
         };

   /**
    * constructor
    */
   public FragmentTabHostController(FragmentManager manager, List<FragmentTabData> tabList,
         int defaultTabId, int containerViewId) {
      _currentFragment = null;
      _tabList = tabList;
      _manager = manager;
      _defaultTabId = defaultTabId;
      _containerViewId = containerViewId;
   }

   public int getSelectedTabId() {
      return _selectedTabId;
   }

   public int getTabCount() {
      return _tabList.size();
   }

   /**
    * Returns the first tab with the id, or null if none matches.
    */
   public FragmentTabData getTabData(int id) {
      FragmentTabData result = null;
      for (FragmentTabData tabData : _tabList) {
         if (tabData.getId() == id) {
            result = tabData;
            break;
         }
      }
      return result;
   }

   @Override
   public boolean needSaveInstanceState() {
      return true;
   }

   public FragmentTabData getSelectedTabData() {
      return getTabData(getSelectedTabId());
   }

   public Fragment getCurrentFragment() {
      return _currentFragment;
   }

   public void refreshTabState() {
      for (FragmentTabData tabData : _tabList) {
         if (tabData.getId() == _selectedTabId) {
            tabData.setSelected(true);
         } else {
            tabData.setSelected(false);
         }
      }
   }

   /**
    * For an id that is not in the list, every tab is deselected and paused and no fragment is
    * shown.
    */
   public void switchTab(int id) {
      _selectedTabId = id;
      refreshTabState();
      FragmentTabData targetData = null;
      for (FragmentTabData tabData : _tabList) {
         if (tabData.getId() == id) {
            targetData = tabData;
         } else {
            processInactiveFragment(tabData);
         }
      }
      if (targetData != null) {
         processActiveFragment(targetData);
      }
   }

   protected void processActiveFragment(FragmentTabData targetData) {
      FragmentTransaction fragmentTransaction = _manager.beginTransaction();
      if (_currentFragment != null) {
         // The previous fragment is hidden, not removed, so its state survives the switch.
         fragmentTransaction.hide(_currentFragment);
      }
      Fragment fragment =
            _manager.findFragmentByTag(targetData.getParentClass().getName()
                  + targetData.getFragmentClass().getName() + targetData.getId());

      if (fragment == null) {
         // Needs a public no-arg constructor. On failure the exception is only logged and fragment
         // stays null.
         try {
            fragment = (Fragment)targetData.getFragmentClass().getConstructor().newInstance();

         } catch (Exception e) {
            LogHelper.log(e);

         }
         Bundle args = targetData.getArguments();
         if (args != null) {
            fragment.setArguments(args);
         }
         fragmentTransaction.add(_containerViewId, fragment, targetData.getParentClass().getName()
               + targetData.getFragmentClass().getName() + targetData.getId());
      } else {
         fragmentTransaction.show(fragment);
      }
      _currentFragment = fragment;
      // Committing while allowing state loss lets a switch happen even after the activity has
      // saved its state.
      fragmentTransaction.commitAllowingStateLoss();
      // triggerTabResume defers the resume until the fragment's own onPostResume if it isn't
      // resumed yet.
      resumeFragment(fragment);
   }

   private void processInactiveFragment(FragmentTabData tabData) {

      Fragment fragment =
            _manager.findFragmentByTag(tabData.getParentClass().getName()
                  + tabData.getFragmentClass().getName() + tabData.getId());

      // Fragments never created have no tag match, so they are null and skipped.
      pauseFragment(fragment);
   }

   private void resumeFragment(Fragment fragment) {
      if (fragment != null && fragment instanceof AbstractTabFragment) {
         ((AbstractTabFragment) fragment).triggerTabResume();
      }
   }

   private void pauseFragment(Fragment fragment) {
      // Calls onTabPause directly rather than triggerTabPause, so the fragment's pause flag is
      // left unchanged.
      if (fragment != null && fragment instanceof AbstractTabFragment) {
         ((AbstractTabFragment) fragment).onTabPause();
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void destroy() {

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void pause() {
      pauseFragment(_currentFragment);

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void resume() {
      // The first resume with nothing selected shows the default tab; later resumes only
      // tab-resume the current fragment.
      if (_selectedTabId == -1) {
         switchTab(_defaultTabId);
      } else {
         resumeFragment(_currentFragment);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void start() {

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void stop() {

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void restoreInstanceState(Bundle savedInstanceState) {

   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void saveInstanceState(Bundle outState) {
      outState.putInt("SelectedTabId", _selectedTabId);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void create(Bundle savedInstanceState) {
      if (savedInstanceState != null) {
         // The restored id lets recoveFragmentStates find fragments that the FragmentManager
         // recreated by tag.
         _selectedTabId = savedInstanceState.getInt("SelectedTabId", -1);
         if (_selectedTabId != -1) {
            recoveFragmentStates();
         }
      }
      LogHelper.log(this, "Selected Tab Id: " + String.valueOf(_selectedTabId));
      if (_selectedTabId != -1) {
         refreshTabState();
      }
   }

   private void recoveFragmentStates() {
      FragmentTransaction fragmentTransaction = _manager.beginTransaction();
      for (FragmentTabData tabData : _tabList) {
         if (tabData.getId() == _selectedTabId) {
            _currentFragment =
                  _manager.findFragmentByTag(tabData.getParentClass().getName()
                        + tabData.getFragmentClass().getName() + tabData.getId());
         } else {
            Fragment fragment =
                  _manager.findFragmentByTag(tabData.getParentClass().getName()
                        + tabData.getFragmentClass().getName() + tabData.getId());
            if (fragment != null) {
               // Non-selected fragments restored by the manager are hidden, so only the selected
               // tab is visible.
               fragmentTransaction.hide(fragment);
            }
         }
      }
      fragmentTransaction.commit();
   }

   @Override
   public void bind(IUIResourceHost host) {
      // Besides itself, registers one EventResource per tab so that each tab's trigger calls
      // switchTab.
      if (host != null) {
         host.addUIResource(this);
         for(FragmentTabData tab : _tabList){
            host.addUIResource(new EventResource<EventObject>(tab.uponTabTriggered(), _tabUponTriggerListener));
         }
         
      }

   }

}
