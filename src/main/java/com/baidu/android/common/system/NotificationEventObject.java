/*
 * Carries a message's title, text, optional serializable extra data, and a bit set that chooses
 * how MessageNotificationManager shows it.
 */
package com.baidu.android.common.system;

import java.io.Serializable;
import java.util.EventObject;

public class NotificationEventObject extends EventObject {
	private static final long serialVersionUID = 5777594094211843554L;

	public String getTitle() {
		return _title;
	}

	public String getText() {
		return _text;
	}
	
	public Serializable getExtraData() {
		return _extraData;
	}
	
	public void setExtraData(Serializable data) {
		_extraData = data;
	}

	private String _title;
	private String _text;
	private Serializable _extraData;

	/**
	 * Each flag is a separate bit, so setFlag combines them: status bar plus toast gives 1 | 4 =
	 * 5.
	 */
	public static final int NOTIFICATION_FLAG_USE_STATUS_BAR = 1 << 0;
	public static final int NOTIFICATION_FLAG_USE_ALERT_DIALOG = 1 << 1;
	public static final int NOTIFICATION_FLAG_USE_TOAST = 1 << 2;

	private int _flags = 0;

	public NotificationEventObject(Object source, String title, String content) {
		super(source);

		_title = title;
		_text = content;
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
	 * True only when every bit of flag is set; with flags 5, isFlagEnabled(3) is false because the
	 * dialog bit is clear.
	 */
	public boolean isFlagEnabled(int flag) {
		return (_flags & flag) == flag;
	}
}
