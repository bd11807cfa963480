package com.baidu.android.crowdtestapi.pushnotification;

/**
 * Not Serializable itself; CTNotificationContentWithMessage combines it with the serializable push
 * fields.
 */
public interface ICTMessageContent{	
	long getId();
	int getType();
	String getContent();
}
