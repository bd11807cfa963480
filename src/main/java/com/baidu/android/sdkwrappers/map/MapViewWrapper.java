/*
 * Extends the SDK MapView to serve the IMapView interface. Zoom, centre and animation go through a
 * MapController obtained in init; locations are shown with a lazily added compass overlay; text
 * popups are drawn as bitmaps by PopupImage. One SDK listener, registered with the manager in
 * init, turns move and animation events into vision-change reports and turns POI taps into an
 * address search whose result is shown as a popup. Lifecycle calls forward to MapView, and destroy
 * is skipped once the manager is closed.
 */
package com.baidu.android.sdkwrappers.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;

import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.location.CommonGeoPoint;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.collection_common.map.IMapViewSettingProvider;
import com.baidu.android.collection_common.map.IPointInfo;
import com.baidu.android.collection_common.map.PointInfo;
import com.baidu.android.collection_common.map.overlay.OverlayItemWithGeneratorAndRunnable;
import com.baidu.android.collection_common.map.search.IAddressSearch;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.sdkwrappers.map.overlay.BaseItemizedOverlay;
import com.baidu.android.sdkwrappers.map.overlay.IHasItemizedOverlay;
import com.baidu.android.sdkwrappers.map.overlay.IOverlayBuilder;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;

import java.util.List;

/**
 * wrapper of Baidu Map API MapView
 * 
 * @see IMapView
 * @see MapView
 * @see IHasItemizedOverlay
 * @see BaseItemizedOverlay
 * 
 */
public class MapViewWrapper extends MapView implements IMapView, IUIResource, IHasItemizedOverlay {

	/**
	 * Set only by init. A null or closed manager disables the POI handler and destroy.
	 */
	private BDMapManager _manager;
	private MapController _mapController;
	private MyLocationOverlay _mylocationOverlay;
	private IMapViewSettingProvider _settingProvider;

	public MapViewWrapper(Context context) {
		super(context);
	}

	public MapViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called from BDMapManager.bind. When the manager is null or closed it returns before fetching
	 * the controller, so the zoom, centre and animate methods need an earlier init with an open
	 * manager.
	 */
	void init(BDMapManager manager) {
		_manager = manager;		
		if (_manager == null || _manager.isClosed())
			return;

		_mapController = getController();

		setLongClickable(true);
		_mapController.enableClick(true);
		setBuiltInZoomControls(false);
		setDoubleClickZooming(true);
		setOnTouchListener(null);
		
		// Registers _mapListener with the manager so that move, animation and POI events reach
		// this view.
		regMapViewListener(_manager, _mapListener);
		setOnTouchListener(null);

	}

	@Override
	public void applySetting(IMapViewSettingProvider provider) {
		_settingProvider = provider;
	}

	@Override
	public IGeoPoint getProjection(double relativeX, double relativeY) {
		// Pixel offsets are truncated toward zero, so 10.9 becomes 10. The SDK projection result
		// is wrapped as a GeoPointWrapper.
		return new GeoPointWrapper(getProjection().fromPixels((int) relativeX, (int) relativeY));
	}

	@Override
	public void setDefaultZoomLevel() {
		_mapController.setZoom(BDMapManager.MAP_DEFAULT_ZOOM_LEVEL);
	}
	
	@Override
	public void setMaxZoomLevel() {
		_mapController.setZoom(BDMapManager.MAP_MAX_ZOOM_LEVEL);
	}
	
	@Override
	public void setZoomLevel(int zoomLevel) {
		_mapController.setZoom(zoomLevel);
	}
	
	@Override
	public void animateTo(IGeoPoint point) {
		_mapController.animateTo(GeoPointWrapper.toBDGeoPoint(point),null);
	}

	@Override
	public void setCenter(IGeoPoint point) {
		_mapController.setCenter(GeoPointWrapper.toBDGeoPoint(point));
	}

	@Override
	public IGeoPoint getCenter() {
		return new GeoPointWrapper(super.getMapCenter());
	}

	@Override
	public void displayLocation(ILocation location, boolean needCenter) {
		if (location == null) return;
		LocationData ld = new LocationData();
		// location.getGeoPoint() must be non-null. The radius becomes the accuracy circle and the
		// direction becomes the heading.
		ld.latitude = location.getGeoPoint().getLatitude();
		ld.longitude = location.getGeoPoint().getLongitude();
		ld.accuracy = location.getRadius();
		ld.direction = location.getDirection();
		displayLocation(ld, needCenter);
	}

	@Override
	public void refresh() {
		// The satellite setting from the last applySetting(provider) is applied again before every
		// redraw, so a changed provider takes effect on the next refresh.
		applySetting();
		
		LogHelper.log(this, "map refreshing");
		
		super.refresh();
	}
	
	public void displayLocation(LocationData ld, boolean needCenter) {
		// The overlay is created and added once; later calls only replace its data, so the overlay
		// list never holds two of them.
		if (_mylocationOverlay == null) {
			_mylocationOverlay = new MyLocationOverlay(this);
			_mylocationOverlay.enableCompass();
			getOverlays().add(_mylocationOverlay);
		}
		_mylocationOverlay.setData(ld);
		refresh();
		if (needCenter) {
			// The point is rebuilt from the raw latitude and longitude through CommonGeoPoint.
			animateTo(locationToGeoPoint(ld));
		}
	}

	public static IGeoPoint locationToGeoPoint(LocationData ld) {
		return new CommonGeoPoint(ld.latitude, ld.longitude);
	}

	private BaseItemizedOverlay _itemizedOverlay = null;

	@Override
	public void setItemizedOverlay(BaseItemizedOverlay itemizedOverlay) {
		// Removing the old overlay first keeps at most one itemized overlay in the list; passing
		// null just clears it.
		if (_itemizedOverlay != null) {
			getOverlays().remove(_itemizedOverlay);
		}
		_itemizedOverlay = itemizedOverlay;
		if (_itemizedOverlay != null) {
			getOverlays().add(_itemizedOverlay);
		}
	}

	@Override
	public BaseItemizedOverlay getItemizedOverlay() {
		return _itemizedOverlay;
	}

	private PopupOverlay _popupOverlay = null;
	private PopupOverlay _popupOverlayWithButtons = null;
	@Override
	public void showPopup(String string, IGeoPoint location) {
		// Each call makes a new PopupOverlay and replaces the field, so hidePopup reaches only the
		// latest text popup. Tapping the popup hides it, and its text is drawn at size 24.
		_popupOverlay = new PopupOverlay(this, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				hidePopup();
			}
		});

		_popupOverlay.showPopup(PopupImage.draw(string, 24), GeoPointWrapper.toBDGeoPoint(location), 36);		
	}

	@Override
	public void showPopup(String name, IGeoPoint point, final ICallbackRunnable runnable) {
		_popupOverlay = new PopupOverlay(this, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// A given runnable replaces the default hide action. Exceptions it throws are
				// logged, not rethrown.
				try {
					if (runnable != null)
						runnable.runOnUIThread();
					else
						hidePopup();
				} catch (Exception e) {
					LogHelper.log(e);
				}
			}
		});

		_popupOverlay.showPopup(PopupImage.draw(name, 24), GeoPointWrapper.toBDGeoPoint(point), 36);				
	}
	

	@Override
	public void hidePopup() {
		// Both kinds of popup are hidden, each only if one was ever shown.
		if (_popupOverlay != null) {
			_popupOverlay.hidePop();
		}
		if (_popupOverlayWithButtons != null) {
			_popupOverlayWithButtons.hidePop();
		}
	}

	@Override
	public void showPopupWithButtons(IGeoPoint location, Context context,
			final List<OverlayItemWithGeneratorAndRunnable> items) {
		_popupOverlayWithButtons = new PopupOverlay(this, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// The tapped index selects the item whose bitmap was drawn at that position. When
				// the list was empty or null, the lookup throws and the exception is only logged.
				try {
					LogHelper.log(MapViewWrapper.this, "Popup Image " + String.valueOf(index) +" on tap");
					items.get(index).getRunnable().runOnUIThread();
				} catch (Exception e) {
					LogHelper.log(e);
				}
			}
		});

		Bitmap[] bitmaps;
		// With no items, a single placeholder text image stands in, so the overlay always receives
		// at least one bitmap.
		if (items == null || items.size() == 0) {
			bitmaps = new Bitmap[] { PopupImage.draw("暂无信息", 24) };
		} else {
			bitmaps = new Bitmap[items.size()];
			for (int i = 0; i < items.size(); i++) {
				bitmaps[i] = items.get(i).getGenerator().generate();
			}
		}

		_popupOverlayWithButtons.showPopup(bitmaps, GeoPointWrapper.toBDGeoPoint(location), 36);
	}
	
	@Override
	public <T extends BaseItemizedOverlay> T buildOverlay(Drawable drawable, IOverlayBuilder<T> builder) {
		// A null builder yields null rather than an overlay.
		if (builder == null) return null;
		return builder.build(drawable, this);
	}

	@Override
	public void create(Bundle savedInstanceState) {
		// do nothing.
	}

	@Override
	public boolean needSaveInstanceState() {
		// Always reports that state must be saved; saveInstanceState forwards the bundle to
		// MapView.onSaveInstanceState.
		return true;
	}

	@Override
	public void start() {
		// do nothing.
	}

	@Override
	public void stop() {
		// do nothing.
	}

	private OnMapMoveFinishListener _onMapMoveFinishListener = null;

	@Override
	public void setOnMapMoveFinishListener(OnMapMoveFinishListener listener) {
		_onMapMoveFinishListener = listener;
	}

	private OnMapVisionChangedListener _onMapVisionChangedListener = null;
	@Override
	public void setOnMapVisionChangedListener(OnMapVisionChangedListener listener) {
		_onMapVisionChangedListener = listener;
	}
	
	/**
	 * Builds the report from the integer zoom level and the current centre; neither is read when
	 * no listener is set.
	 */
	private void reportVisionChange() {
		LogHelper.log(this, "map vision changed");
		
		if (_onMapVisionChangedListener != null) {
			int zoomLevel = getZoomLevelAsInt();
			IGeoPoint center = getCenter();
			_onMapVisionChangedListener.onVisionChanged(zoomLevel, center);
		}
	}
	
	

	@Override
	public int getZoomLevelAsInt() {
		// The SDK zoom is a float and is truncated here, so 12.7 reports as 12.
		return (int) super.getZoomLevel();
	}

	@SuppressWarnings("UnusedDeclaration")
	public static int getPhysicalDiagonalDistance(int zoomLevel) {
		double d = 0;
		switch (zoomLevel) {
		case 1:
			d = 256 * 1024;
			break;
		case 2:
			d = 128 * 1024;
			break;
		case 3:
			d = 64 * 1024;
			break;
		case 4:
			d = 32 * 1024;
			break;
		case 5:
			d = 16 * 1024;
			break;
		case 6:
			d = 8 * 1024;
			break;
		case 7:
			d = 4 * 1024;
			break;
		case 8:
			d = 2 * 1024;
			break;
		case 9:
			d = 1024;
			break;
		case 10:
			d = 512;
			break;
		case 11:
			d = 256;
			break;
		case 12:
			d = 128;
			break;
		case 13:
			d = 64;
			break;
		case 14:
			d = 32;
			break;
		case 15:
			d = 16;
			break;
		case 16:
			d = 8;
			break;
		case 17:
			d = 4;
			break;
		case 18:
			d = 2;
			break;
		case 19:
			d = 1;
			break;
		}
		double h = 300;
		return (int) (h * d);
	}
	
	@Override
	public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
		// Replaces the default handler below, which looks up the address of tapped POIs. Passing
		// null turns POI handling off, because _mapListener checks for null.
		_onMapPoiClickListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}
	
	@Override
	public void destroy() {
		LogHelper.log(this, "map destory");
		
		// After BDMapManager.close, or when init never received a manager, only the log line runs
		// and MapView.destroy is skipped.
		if (_manager == null || _manager.isClosed()) return;

		super.destroy();
	}

	@Override
	public void pause() {
		LogHelper.log(this, "map pause");
		
		super.onPause();
	}

	@Override
	public void resume() {
		LogHelper.log(this, "map resume");
		
		super.onResume();
	}

	private void applySetting() {
		if (_settingProvider != null) {
			LogHelper.log(this,"apply setting");
			
			setSatellite(_settingProvider.getSatelliteViewEnabled());
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		LogHelper.log(this, "map save instance state");
		
		super.onSaveInstanceState(outState);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		LogHelper.log(this, "map restore instance state");
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void bind(IUIResourceHost uiResourceHost) {
		if (uiResourceHost != null) 
			uiResourceHost.addUIResource(this);		
	}


	/**
	 * Default POI handler: it asks a fresh address search from the manager for the address of the
	 * tapped point and shows that address as a text popup at the point.
	 */
	private OnMapPoiClickListener _onMapPoiClickListener = new OnMapPoiClickListener() {
		
		@Override
		public void onMapPoiClick(final IPointInfo mapPoiInfo) {
			if (mapPoiInfo == null)
				return; 
			if (_manager == null || _manager.isClosed())
				return;
			
			IAddressSearch addrSrh = _manager.createAddressSearch();
			addrSrh.setOnAddressSearchResultListener(new IAddressSearch.OnAddressSearchResultListener() {
				@Override
				public void onAddressSearchResult(IPointInfo resultInfo, int status) {
					showPopup(resultInfo.getAddress(), mapPoiInfo.getGeoPoint());
				}
			});
			addrSrh.searchAddress(mapPoiInfo.getGeoPoint());			
			
		}
	};

	private MKMapViewListener _mapListener = new MKMapViewListener() {

		// Last integer zoom seen by onMapAnimationFinish; the starting value of -1 makes the first
		// animation always report.
		int lastZoomLevel = -1;
		@Override
		public void onMapMoveFinish() {

			LogHelper.log(MapViewWrapper.this, "map move finish");
			
			// A finished move always reports a vision change, after notifying the move listener.
			if (_onMapMoveFinishListener != null) {
				_onMapMoveFinishListener.onMoveFinish();
			}
			reportVisionChange();
		}

		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
	
			LogHelper.log(MapViewWrapper.this, "map click poi");
			
			if (_onMapPoiClickListener != null) {
				// The SDK POI becomes a PointInfo holding its text and wrapped point, with the
				// other two fields null.
				_onMapPoiClickListener.onMapPoiClick(new PointInfo(mapPoiInfo.strText, null, null, new GeoPointWrapper(mapPoiInfo.geoPt)));
			}
		}

		@Override
		public void onGetCurrentMap(Bitmap bitmap) {
			
			LogHelper.log(MapViewWrapper.this, "map get current map");
			
		}

		@Override
		public void onMapAnimationFinish() {
			
			LogHelper.log(MapViewWrapper.this, "map animation finish");
			
			int zoomLevel = getZoomLevelAsInt();
			// An animation ending at the same whole level reports nothing, while one ending at 13
			// after 12 reports once.
			if (zoomLevel != lastZoomLevel) {
				lastZoomLevel = zoomLevel;
				reportVisionChange();
			}
		}

		@Override
		public void onMapLoadFinish() {

		}
	};
}
