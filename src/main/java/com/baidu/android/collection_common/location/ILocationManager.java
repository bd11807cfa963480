package com.baidu.android.collection_common.location;

import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.model.params.IParameters;

/**
 * The tagged start and stop calls allow several callers to share one manager. forceStop ends
 * positioning regardless of tags.
 */
public interface ILocationManager {
	/** 获取最新一次的定位结果。 */
	ILocation getLastLocation();
	boolean isStarted();
	
	void init(IParameters params);
	void start();
	/** support multiple start/stop call with different tag. */
	void start(String tag);
	void stop();
	/** support multiple start/stop call with different tag. */
	void stop(String tag);
	/** Force stop. */
	void forceStop();
	/** 主动进行一次定位请求 */
	void requestLocation();
	/** 请求返回位置的地址信息。 */
	IAddress getLastAddress();
	/** 应用默认的定位选项。 */
	void ApplyDefaultLocOption();
	/** 设置轮询定位的间隔 */
	void setScanInterval(int milliSeconds);
	
	/**
	 * Each event carries one received result. getLastLocation and getLastAddress return the most
	 * recent ones.
	 */
	IEventSource<GenericEventObject<ILocation>> onLocationReceived();
	IEventSource<GenericEventObject<IAddress>> onAddressReceived();
}
