/*
 * Turns back presses into a two-press exit: the first press shows a warning toast, and a second
 * press within three seconds finishes the held activity.
 */
package com.baidu.android.common.ui.components;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.android.common.inject.DI;
import com.baidu.android.common.system.IResourceManager;
import com.baidu.android.common.ui.IToastBuilder;

import java.util.Date;

public class DoubleBackClickHandler {
    private final int INTERVAL_BACK_BUTTON_DOUBLE_CLICK = 3000;
    private Activity _activity;
    /**
     * Starts at the epoch, so the very first press always falls outside the window and shows the
     * warning.
     */
    private Date _lastPressed = new Date(0);
    private String _exitWarningMessage;

    public Activity getActivity() {
        return _activity;
    }

    public void setActivity(Activity activity) {
        _activity = activity;
    }

    public DoubleBackClickHandler(Activity activity, String exitWarningMessage) {
        _activity = activity;
        _exitWarningMessage = exitWarningMessage;
    }

    public DoubleBackClickHandler(Activity activity, int exitWarningMessageResId) {
        this(activity, DI.getInstance(IResourceManager.class).getString(exitWarningMessageResId));
    }

    public boolean ensureBackButtonDoubleClick() {
        boolean isDoubleClick = true;
        Date newDate = new Date();
        // if this is the first click, or the interval between two "BACK" clicks is more than
        // INTERVAL_BACK_BUTTON_DOUBLE_CLICK(3000ms=3s), show the exit warning instead of exiting
        Date compareDate = new Date(_lastPressed.getTime() + INTERVAL_BACK_BUTTON_DOUBLE_CLICK);
        // Example: after a warning at 10000 ms, a press at 12500 compares 13000 with 12500, which
        // is not before, so it counts as the second press and the activity finishes. A press at
        // 13500 warns again and restarts the window from 13500. A press exactly at 13000 also
        // counts as the second press.
        if (compareDate.before(newDate)) {
            // Only presses that show the warning move the timestamp.
            _lastPressed = newDate;
            DI.getInstance(IToastBuilder.class).showToast(_exitWarningMessage, Toast.LENGTH_SHORT);
            isDoubleClick = false;
        }

        return isDoubleClick;
    }

    /**
     * 处理宿主Activity的onBackPressed事件，当短时间的二次点击发生时，finish该宿主Activity。
     */
    public void onBackPressed() {
        if (ensureBackButtonDoubleClick()) {
            finishActivity();
        }
    }

    public void finishActivity() {
        _activity.finish();
    }
}
