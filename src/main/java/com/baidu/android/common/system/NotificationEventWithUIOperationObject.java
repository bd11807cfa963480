/*
 * Click event fired by MessageNotificationManager.Receiver, adding where the click came from: 0
 * for the status bar, 1 for a dialog, or -1 when the broadcast lacked that extra.
 */
package com.baidu.android.common.system;

public class NotificationEventWithUIOperationObject extends NotificationEventObject {
	private static final long serialVersionUID = -6525245413905487862L;

	public static final int UIOPERATION_TYPE_BAR = 0;
	public static final int UIOPERATION_TYPE_DIALOG = 1;

	private int _UIOperationType;

	public NotificationEventWithUIOperationObject(Object source, String title, String content,
			int uiOperationType) {
		super(source, title, content);

		_UIOperationType = uiOperationType;
	}

	public int getUIOperationType() {
		return _UIOperationType;
	}

	public void setUIOperationType(int type) {
		_UIOperationType = type;
	}
}
