/*
 * Holds one push notification's id, title, text and flags, all set only by the constructor and
 * read back through the ICTNotificationContent getters, which makes it Serializable.
 */
package com.baidu.android.crowdtestapi.pushnotification;

public class CTNotificationContent implements ICTNotificationContent{
	
	private long _id;
	private String _title;
	private String _text;
	private int _flags;
	
	/**
	 * Serialization version for this class; the subclass declares its own.
	 */
	private static final long serialVersionUID = 1L;

	public CTNotificationContent(long id, String title, String text, int flags)
	{
		_id = id;
		_title = title;
		_text = text;
		_flags = flags;
	}

	@Override
	public long getId() {
		return _id;
	}

	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public String getText() {
		return _text;
	}

	@Override
	public int getFlags() {
		return _flags;
	}

}
