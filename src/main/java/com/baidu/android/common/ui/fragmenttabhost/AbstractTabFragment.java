/*
 * Fragment that adds tab-level pause and resume on top of the fragment lifecycle, driven by the
 * tab host. _isResumed is true between onPostResume and onPrePause. A tab resume requested while
 * not resumed is deferred to the next onPostResume. _willTriggerTabPause decides whether a
 * fragment pause also pauses the tab, and triggerTabPause clears it.
 */
package com.baidu.android.common.ui.fragmenttabhost;

import com.baidu.android.common.ui.AbstractFragment;
import com.baidu.android.common.util.LogHelper;

public abstract class AbstractTabFragment extends AbstractFragment {

   private boolean _isResumed = false;

   private boolean _willTriggerTabResume = false;

   private boolean _willTriggerTabPause = true;

   @Override
   protected void onPrePause() {
      _isResumed = false;
      if (_willTriggerTabPause) {
         LogHelper.log(AbstractTabFragment.this, "Trigger onTabPause in onPause.");
         onTabPause();

      } else {
         // A tab already paused through triggerTabPause gets no second onTabPause; instead a tab
         // resume is armed for the next onPostResume.
         _willTriggerTabResume = true;
      }
   }

   @Override
   protected void onPostResume() {
      if (_willTriggerTabResume) {
         // Re-arms the pause flag so the next fragment pause also pauses the tab.
         _willTriggerTabResume = false;
         _willTriggerTabPause = true;
         LogHelper.log(AbstractTabFragment.this, "Trigger onTabResume in onResume.");
         onTabResume();
      }
      _isResumed = true;
   }

   public void onTabPause() {
      LogHelper.log(this, LogHelper.LogLevel.WARNING, "onTabPause");
      _lifeCycleHandler.onPause();
   }

   protected void onTabResume() {
      LogHelper.log(this, LogHelper.LogLevel.WARNING, "onTabResume");
      _lifeCycleHandler.onResume();

   }

   public void triggerTabResume() {
      // A resumed tab is paused again by onPause.
      _willTriggerTabPause = true;
      // Resumes the tab now if the fragment is resumed; otherwise it waits for onPostResume.
      if (_isResumed) {
         onTabResume();
      } else {
         LogHelper.log(AbstractTabFragment.this,
                       "Fragment not resumed, Will trigger onTabResume later.");
         _willTriggerTabResume = true;
      }
   }

   public void triggerTabPause() {
      // When not resumed, the pause flag is left as it is.
      if (_isResumed) {
         onTabPause();
         _willTriggerTabPause = false;
      } else {
         LogHelper.log(AbstractTabFragment.this, "Fragment not resumed, Will not trigger onTabPause.");
      }
   }
}
