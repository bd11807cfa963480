/*
 * Event carrying a notification's title, text and optional serializable extra data. It also holds
 * a bit set of display flags, which MessageNotificationManager checks to choose a status-bar
 * notification, an alert dialog and/or a toast.
 */
package com.baidu.android.collection_common.system;

import java.io.Serializable;
import java.util.EventObject;

public class NotificationEventObject extends EventObject {

    private static final long serialVersionUID = 5777594094211843554L;
    
    /**
     * The flags are distinct bits (1, 2 and 4), so setFlag can combine them: setting 1 and then 4
     * gives 5, and isFlagEnabled(1) is then true.
     */
    public static final int NOTIFICATION_FLAG_USE_STATUS_BAR = 0x01 << 0;
    public static final int NOTIFICATION_FLAG_USE_ALERT_DIALOG = 0x01 << 1;
    public static final int NOTIFICATION_FLAG_USE_TOAST = 0x01 << 2;

    private int _flags = 0;
    private String _title;
    private String _text;
    private Serializable _extraData;

    public String getTitle() {
        return _title;
    }

    public String getText() {
        return _text;
    }

    public Serializable getExtraData() {
        return _extraData;
    }

    public void setExtraData(final Serializable data) {
        _extraData = data;
    }

    public NotificationEventObject(final Object src, final String title, final String message) {
        super(src);
        _title = title;
        _text = message;
    }

    public void clearFlags() {
        _flags = 0;
    }

    public void setFlag(int flag) {
        _flags |= flag;
    }
    
    public int getFlags() {
        return _flags;
    }
    
    /**
     * All bits of flag must be set: a mask of 3 is enabled only when both 1 and 2 are set, and a
     * mask of 0 always yields true.
     */
    public boolean isFlagEnabled(int flag) {
        return (_flags & flag) == flag;
    }
}
