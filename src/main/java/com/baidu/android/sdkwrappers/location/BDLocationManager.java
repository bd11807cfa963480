/*
 * Wraps one LocationClient behind ILocationManager. Callers start and stop it by tag, and the
 * client runs while at least one tag is held. The listener receives every report and ignores those
 * without a fix. Each fix replaces the cached location and fires the location event, then, when an
 * address is attached, replaces the cached address and fires the address event. Options are built
 * in one place, so changing the scan interval rebuilds and re-applies the whole option set.
 */
package com.baidu.android.sdkwrappers.location;

import android.content.Context;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.location.CommonAddress;
import com.baidu.android.collection_common.location.CommonCity;
import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.CommonLocation;
import com.baidu.android.collection_common.location.IAddress;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

/**
 * ILocationManager over the location SDK's LocationClient. The client runs while any tag has
 * started it; only fixes (GPS, network or offline) update the last location and address.
 */
public class BDLocationManager implements ILocationManager {
	private static final String DEFAULT_TAG = "default";
	private static final int DEFAULT_SCAN_INTERVAL = 5000;

	private LocationClient _client;
	/**
	 * A set, so starting twice with the same tag counts once, and a single stop with that tag
	 * releases it.
	 */
	private Set<String> _tags = new HashSet<String>();
	private boolean _started = false;
	private int _scanInterval = DEFAULT_SCAN_INTERVAL;
	private ILocation _lastLocation;
	private IAddress _lastAddress;
	private EventPort<GenericEventObject<ILocation>> _onLocationReceived = new EventPort<GenericEventObject<ILocation>>();
	private EventPort<GenericEventObject<IAddress>> _onAddressReceived = new EventPort<GenericEventObject<IAddress>>();

	private BDLocationListener _listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS, network and offline fixes pass. Any other type is logged and leaves both
			// cached values untouched.
			int type = location.getLocType();
			if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
					&& type != BDLocation.TypeOffLineLocation) {
				LogHelper.log(BDLocationManager.this, "no location fix, type " + type);
				return;
			}
			// Offline and network fixes are both reported as non-GPS.
			_lastLocation = new CommonLocation(type == BDLocation.TypeGpsLocation ? ILocation.LOCATION_TYPE_GPS
					: ILocation.LOCATION_TYPE_NON_GPS, new CommonGeoPoint(location.getLatitude(), location.getLongitude()),
					location.getDirection(), location.getRadius());
			_onLocationReceived.fireEvent(new GenericEventObject<ILocation>(BDLocationManager.this, _lastLocation));
			// Reports without an address keep the previous _lastAddress. That cached address can
			// therefore be older than _lastLocation.
			if (location.hasAddr()) {
				CommonAddress address = new CommonAddress();
				address.setProvince(location.getProvince());
				// A city code that does not parse becomes 0, while the city name is still kept.
				address.setCity(new CommonCity(DataHelper.parseInt(location.getCityCode(), 0), location.getCity()));
				address.setDistrict(location.getDistrict());
				address.setStreet(location.getStreet());
				address.setStreetNumber(location.getStreetNumber());
				_lastAddress = address;
				_onAddressReceived.fireEvent(new GenericEventObject<IAddress>(BDLocationManager.this, _lastAddress));
			}
		}
	};

	@Inject
	public BDLocationManager(Context context) {
		_client = new LocationClient(context);
		_client.registerLocationListener(_listener);
		// The options are set before any start(), so the client's first run already uses the
		// default interval and asks for addresses.
		ApplyDefaultLocOption();
	}

	/**
	 * The client needs no key or other setting here.
	 */
	@Override
	public void init(IParameters params) {
	}

	@Override
	public ILocation getLastLocation() {
		// Null until the first report with a fix arrives.
		return _lastLocation;
	}

	@Override
	public IAddress getLastAddress() {
		return _lastAddress;
	}

	@Override
	public boolean isStarted() {
		return _started;
	}

	@Override
	public void start() {
		start(DEFAULT_TAG);
	}

	@Override
	public void start(String tag) {
		_tags.add(tag);
		// Only the first tag starts the client. For example, start("a") and then start("b") make a
		// single client.start() call.
		if (!_started) {
			_client.start();
			_started = true;
		}
	}

	@Override
	public void stop() {
		stop(DEFAULT_TAG);
	}

	/**
	 * The client stops once the last tag that started it has stopped.
	 */
	@Override
	public void stop(String tag) {
		_tags.remove(tag);
		// After start("a") and start("b"), stop("a") leaves the client running, and stop("b")
		// empties the set and stops it.
		if (_tags.isEmpty()) {
			forceStop();
		}
	}

	@Override
	public void forceStop() {
		// Drops every tag at once, so an earlier start by any caller no longer keeps the client
		// running.
		_tags.clear();
		if (_started) {
			_client.stop();
			_started = false;
		}
	}

	@Override
	public void requestLocation() {
		_client.requestLocation();
	}

	@Override
	public void ApplyDefaultLocOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Uses the current _scanInterval, which is 5000 ms unless setScanInterval changed it.
		option.setScanSpan(_scanInterval);
		option.setIsNeedAddress(true);
		_client.setLocOption(option);
	}

	@Override
	public void setScanInterval(int milliSeconds) {
		_scanInterval = milliSeconds;
		// Applies the new interval to the client straight away by rebuilding all the options, not
		// only the scan span.
		ApplyDefaultLocOption();
	}

	@Override
	public IEventSource<GenericEventObject<ILocation>> onLocationReceived() {
		return _onLocationReceived.getEventSource();
	}

	@Override
	public IEventSource<GenericEventObject<IAddress>> onAddressReceived() {
		return _onAddressReceived.getEventSource();
	}
}
