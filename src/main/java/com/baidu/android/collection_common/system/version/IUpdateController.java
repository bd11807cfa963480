package com.baidu.android.collection_common.system.version;

import com.baidu.android.collection_common.ui.IActivityResourceHost;

public interface IUpdateController
{
    /**
     * Trigger a version check for current application.
     *
     * @param activityResourceHost  The host activity that holds the UI resources user can trigger a
     *                              version check via UI, it's null if trigger from background.
     * @param silentMode            Whether to check silently: no progress message and no toast for
     *                              a missing network or an up-to-date version.
     */
    void triggerVersionCheck(IActivityResourceHost activityResourceHost, boolean silentMode);

    void setOnUpdateCompleteListener(OnUpdateCompleteListener listener);

    public interface OnUpdateCompleteListener
    {
        void onComplete(boolean isNeedUpdate);
    }
}
