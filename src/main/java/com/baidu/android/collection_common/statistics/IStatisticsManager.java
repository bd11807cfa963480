/*
 * Contract for event statistics. Events are logged by category id and event id, either plainly or
 * with an IActionLogResult returned. Channel, sub-channel and personal channel ids can be set, and
 * bind returns an IUIResource for a given UI host.
 */
package com.baidu.android.collection_common.statistics;

import android.content.Context;

import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;

public interface IStatisticsManager {

	void logEvent(Context activity, String categoryId, String eventId);

	void setChannel(String channelId);

	void setSubChannel(String subChannelId);

	void setPersonalChannel(String channelId);
	
	IUIResource bind(Context context, IUIResourceHost host);
	
	IActionLogResult logEventForResult(Context activity, String categoryId, String eventId);
	
}
