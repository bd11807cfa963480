package com.baidu.android.collection_common.system.version;

import com.baidu.android.collection_common.ui.IActivityResourceHost;

public interface IUpdateController
{
    /**
     * Trigger a version check for current application.
     *
     * @param activityResourceHost  The host activity that holds the UI resources user can trigger a
     *                              version check via UI, it's null if trigger from background.
     * @param isManualCheck         Whether this is a manual check.
     */
    void triggerVersionCheck(IActivityResourceHost activityResourceHost, boolean isManualCheck);

    void setOnUpdateCompleteListener(OnUpdateCompleteListener listener);

    public interface OnUpdateCompleteListener
    {
        void onComplete(boolean isNeedUpdate);
    }
}
