/*
 * Contract for a location service. start and stop come plain or with a tag, and requestLocation
 * asks for a fix. Results are exposed both as events through onLocationReceived and
 * onAddressReceived and through getLastLocation and getLastAddress.
 */
package com.baidu.android.common.location;

import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventSource;
import com.baidu.android.common.model.params.IParameters;

public interface ILocationManager {
	public void start();

	public void start(String tag);
	
	public void requestLocation();

	public void stop();

	public void stop(String tag);
	
	public boolean isStarted();

	public ILocation getLastLocation();

	public IAddress getLastAddress();

	public IEventSource<GenericEventObject<ILocation>> onLocationReceived();

	public IEventSource<GenericEventObject<IAddress>> onAddressReceived();

	public void init(IParameters parameters);

	public void ApplyDefaultLocOption();

	/**
	 * 设置定位频率
	 * */
	public void setScanInterval(int scanSpan);

	/**
	 * 立即关闭定位服务（不管当前有多少地方调用）
	 * */
	public void forceStop();
}
