/*
 * Contract for a push notification service: set up from parameters, register a device for a user
 * ID, start and stop the service, and bind it to an activity as a UI resource. Callers receive
 * incoming notification text and push service responses through event sources.
 */
package com.baidu.android.collection_common.pushnotification;

import android.app.Activity;

import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;

public interface IPushManager {
	void init(IParameters params);

	void registerDevice(String userID, IExecutionControl executionControl);

	void start(IExecutionControl executionControl);

	void stop();

	IEventSource<GenericEventObject<String>> onNotificationReceived();

	IUIResource bind(Activity activity, IUIResourceHost host);

	/**
	 * Each event carries the method name, error code and content of one push service response.
	 */
	IEventSource<PushServiceEventObject> onPushServiceRespond();
}
