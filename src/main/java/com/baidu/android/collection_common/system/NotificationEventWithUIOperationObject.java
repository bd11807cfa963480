/*
 * Click event that also records which UI produced the click: status bar (0) or dialog (1).
 * MessageNotificationManager's Receiver fills it from the broadcast's source extra.
 */
package com.baidu.android.collection_common.system;

public class NotificationEventWithUIOperationObject extends NotificationEventObject {
    
    private static final long serialVersionUID = -6525245413905487862L;
    
    public static final int UIOPERATION_TYPE_BAR = 0x00;
    public static final int UIOPERATION_TYPE_DIALOG = 0x01;
    
    /**
     * Can be -1 when the event is built from a broadcast without the source extra.
     */
    private int _UIOperationType;
    
    public int getUIOperationType() {
        return _UIOperationType;
    }

    public void setUIOperationType(final int uiOperationType) {
        _UIOperationType = uiOperationType;
    }

    public NotificationEventWithUIOperationObject(final Object src, final String title, final String message, final int uiOperationType) {
        super(src, title, message);
        _UIOperationType = uiOperationType;
    }

}
