/*
 * Contract for a push notification client: configure it with init, register a device, bind it to
 * an Activity, start and stop the service, and subscribe to received notifications and service
 * responses through event sources.
 */
package com.baidu.android.common.pushnotification;

import android.app.Activity;

import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventSource;
import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.model.params.IParameters;
import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.ui.IUIResourceHost;

public interface IPushManager {
	/**
	 * init PushManager.
	 * @param config The initial configuration to initialize PushManager
	 */
	void init(IParameters config);
	
	void registerDevice(String deviceName, IExecutionControl callback);
	
	IUIResource bind(Activity activity, IUIResourceHost resources);
	
	void start(IExecutionControl success);
	
	void stop();
	
	/**
	 * Events from this source are typed with a String.
	 */
	IEventSource<GenericEventObject<String>> onNotificationReceived();
	
	IEventSource<PushServiceEventObject> onPushServiceRespond();
}
