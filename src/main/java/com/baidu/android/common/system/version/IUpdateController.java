/*
 * Declares how a version check is started, given a dialog host and a forced flag, and how
 * completion is reported through a listener carrying one boolean.
 */
package com.baidu.android.common.system.version;

import com.baidu.android.common.ui.IActivityResourceHost;

public interface IUpdateController {
    public interface OnUpdateCompleteListener {
        void onComplete(boolean dismisOtherDialog);
    }

    void setOnUpdateCompleteListener(OnUpdateCompleteListener listener);

    void triggerVersionCheck(IActivityResourceHost dialogHost, boolean forced);
}
