/*
 * Extends a notification with the type and extra content fetched for its message, so one object
 * serves as both ICTNotificationContent and ICTMessageContent. getId is inherited and satisfies
 * both interfaces.
 */
package com.baidu.android.crowdtestapi.pushnotification;

public class CTNotificationContentWithMessage extends CTNotificationContent implements ICTMessageContent{

	private static final long serialVersionUID = 8125578898208186L;
	private int _type;
	private String _extraContent;
	
	public CTNotificationContentWithMessage(long id, String title, String text,
			int flags, int type, String extraContent) {
		super(id, title, text, flags);
		_type = type;
		_extraContent = extraContent;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public String getContent() {
		return _extraContent;
	}
}
