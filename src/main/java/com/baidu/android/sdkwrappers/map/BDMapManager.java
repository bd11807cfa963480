/*
 * Wraps the Baidu SDK map manager. It keeps the map key and, on init, passes it to the SDK
 * together with a status listener that only logs. It keeps a closed flag that bound map views
 * read, hands out point and address searches built on itself, and wires MapViewWrapper views to
 * itself. Callers construct it, call init, then bind views; close destroys the SDK manager.
 */
package com.baidu.android.sdkwrappers.map;

import android.content.Context;

import com.baidu.android.collection_common.map.IMapManager;
import com.baidu.android.collection_common.map.search.IAddressSearch;
import com.baidu.android.collection_common.map.search.IPointSearch;
import com.baidu.android.collection_common.map.search.ISearchProvider;
import com.baidu.android.collection_common.ui.ICanFindViewById;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.sdkwrappers.map.search.AddressSearch;
import com.baidu.android.sdkwrappers.map.search.PointSearch;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * baidu map api wrapper.
 * 
 * <br><br>
 * using:
 * 
 *         BDMapManager manager = new BDMapManager(context, key);
 *         manager.init();
 * 
 * @see IMapManager
 * 
 */
public class BDMapManager extends BMapManager implements ISearchProvider, IMapManager<MapViewWrapper> {
	
	public static final int MAP_DEFAULT_ZOOM_LEVEL = 12;
	public static final int MAP_MAX_ZOOM_LEVEL = 19;

	private String _mapKey = null;

	/**
	 * SDK status callbacks only log. A nonzero permission code is logged as a failed key check,
	 * and network codes other than 2 and 3 are ignored.
	 */
	private MKGeneralListener _listener = new MKGeneralListener() {

		@Override
		public void onGetPermissionState(int statusCode) {
			if (statusCode != 0) {
				LogHelper.log(BDMapManager.this, LogHelper.LogLevel.ERROR, "Failed to validate map key.");
			}
			else {
				LogHelper.log(BDMapManager.this,"Map key is valid.");
			}
		}

		@Override
		public void onGetNetworkState(int networkStatusCode) {
			// 2: network connection error, 3: network data error
			if (networkStatusCode == 2) {
				LogHelper.log(BDMapManager.this, LogHelper.LogLevel.ERROR, "Map network connection error.");
			}
			else if (networkStatusCode == 3) {
				LogHelper.log(BDMapManager.this, LogHelper.LogLevel.ERROR, "Map network data error.");
			}
		}

	};
	
	public BDMapManager(Context context, String key) {
		super(context);
		_mapKey = key;
	}

	@Override
	public void init() {
		super.init(_mapKey, _listener);
	}

	private boolean _isClosed = false;
	
	@Override
	public void close() {
		// The flag is set before destroy, so MapViewWrapper's init, destroy and POI handler
		// already see the manager as closed and stop using it.
		_isClosed = true;
		super.destroy();
	}
	
	@Override
	public boolean isClosed() {
		return _isClosed; 
	}
	
	@Override
	public IPointSearch createPointSearch() {
		return new PointSearch(this);
	}

	@Override
	public IAddressSearch createAddressSearch() {
		return new AddressSearch(this);
	}

	@Override
	public void bind(MapViewWrapper ui) {
		if (ui != null)
			ui.init(this);
	}

	@Override
	public MapViewWrapper bind(ICanFindViewById parent, int id) {
		// The cast throws ClassCastException if the view under that id is another type. A missing
		// view raises RuntimeException before any init; a found view is initialised against this
		// manager.
		MapViewWrapper ui = (MapViewWrapper) parent.findViewById(id);
		if (ui == null)
			throw new RuntimeException("MapView not found.");
		bind(ui);
		return ui;
	}
	
}
