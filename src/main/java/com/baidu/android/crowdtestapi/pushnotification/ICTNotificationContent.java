package com.baidu.android.crowdtestapi.pushnotification;

import java.io.Serializable;

/**
 * Serializable so instances can be attached as notification extra data.
 */
public interface ICTNotificationContent extends Serializable{	
	long getId();
	String getTitle();
	String getText();
	int getFlags();
}
