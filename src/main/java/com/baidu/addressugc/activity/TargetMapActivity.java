/*
 * Shows a single target point on a map and keeps the device's current position drawn on the same
 * map. onLayoutInit binds the map view, applies the satellite setting, and starts location updates
 * whose events feed _onLocationReceived, which draws each non-null fix. onPostInit then reads the
 * target's name, info text and point from the intent extras and centres the map on the point. When
 * the map supports custom overlays, it also adds a green marker whose tap shows the info text in a
 * popup. The three target fields are saved to and restored from the instance state under the same
 * keys used for the intent extras.
 */
package com.baidu.addressugc.activity;

import android.os.Bundle;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.location.IGeoPoint;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.collection_common.map.IMapViewSettingProvider;
import com.baidu.android.collection_common.map.overlay.BasicOverlayItem;
import com.baidu.android.collection_common.map.overlay.CustomizedOverlay;
import com.baidu.android.collection_common.map.overlay.ICustomizedOverlayContainer;
import com.baidu.android.collection_common.map.overlay.IOverlayItem;
import com.baidu.android.collection_common.map.overlay.OverlayItemOnTapListener;
import com.baidu.android.collection_common.ui.IUIResource;

/**
 * 在地图上显示目标点，并显示当前定位位置
 */
public class TargetMapActivity extends AbstractAddressUGCActivity {
	private static final int SCAN_INTERVAL = 10000;

	/**
	 * These keys are both the intent extra names a caller must use and the saved-state keys, so
	 * renaming one affects both paths.
	 */
	public static final String BUNDLE_KEY_TARGET_INFO = "TARGET_INFO";
	public static final String BUNDLE_KEY_TARGET_NAME = "TARGET_NAME";
	public static final String BUNDLE_KEY_TARGET_POINT = "TARGET_POINT";

	private IMapView _mapWrapper;

	private String _targetInfo;
	private String _targetName;
	private IGeoPoint _targetPoint;

	private CustomizedOverlay _targetPointOverlay;
	private TitleBarController _titleController = new TitleBarController(this); // 通用title构造复用

	/**
	 * Registered with the location manager in onLayoutInit; null fixes are ignored, so the map
	 * keeps its last displayed position.
	 */
	private IEventListener<GenericEventObject<ILocation>> _onLocationReceived = new IEventListener<GenericEventObject<ILocation>>() {

		@Override
		public void processEvent(GenericEventObject<ILocation> object) {
			ILocation location = object.getItem();
			if (location != null) {
				_mapWrapper.displayLocation(location, false);
			}
		}

	};

	@Override
	public void onLayoutInit(final Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		setContentView(R.layout.v2_activity_target_map);
		// 配置标题
		_titleController.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_back));

		_mapWrapper = SysFacade.getMapManager().bind(this, R.id.map_view);
		// The provider reads the satellite flag from the app settings, so the map follows the
		// user's stored choice.
		_mapWrapper.applySetting(new IMapViewSettingProvider() {
			@Override
			public boolean getSatelliteViewEnabled() {
				return Facade.getInstance().getAppSettings().getSatelliteViewEnabled();
			}
		});
		_mapWrapper.setDefaultZoomLevel();
		// Only map views that are UI resources get registered, which lets the activity drive their
		// lifecycle; other implementations are left unmanaged.
		if (_mapWrapper instanceof IUIResource) {
			// 管理生命周期
			addUIResource((IUIResource) _mapWrapper);
		}

		// 主动打开定位
		SysFacade.getLocationManager().onLocationReceived().bindEventListener(this, _onLocationReceived);
		SysFacade.getLocationManager().setScanInterval(SCAN_INTERVAL);
		SysFacade.getLocationManager().start();
	}

	@Override
	public void onPostInit(Bundle savedInstanceState) {
		// 从上个activity获得值
		Bundle bundle = getIntent().getExtras();
		// Without extras the title, centre and target fields stay as they were, for example as
		// restored by onLoadInstanceState.
		if (bundle != null) {
			_targetInfo = bundle.getString(BUNDLE_KEY_TARGET_INFO);
			_targetName = bundle.getString(BUNDLE_KEY_TARGET_NAME);
			_titleController.setTitle(_targetName);

			_targetPoint = (IGeoPoint) bundle.getSerializable(BUNDLE_KEY_TARGET_POINT);
			_mapWrapper.setCenter(_targetPoint);
		}

		// 显示目标点地图标记
		if (_mapWrapper instanceof ICustomizedOverlayContainer) {
			_targetPointOverlay = new CustomizedOverlay();
			_targetPointOverlay.addItem(new BasicOverlayItem(_targetPoint, _targetInfo, "Target", SysFacade.getResourceManager()
					.getDrawable(R.drawable.task_mark_green)));
			_targetPointOverlay.setOverlayItemOnTapListener(_overlayItemOnTabListener);
			// 添加标注
			((ICustomizedOverlayContainer) _mapWrapper).add(_targetPointOverlay);
		}
	}

	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
		super.onLoadInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			_targetName = savedInstanceState.getString(BUNDLE_KEY_TARGET_NAME);
			_targetInfo = savedInstanceState.getString(BUNDLE_KEY_TARGET_INFO);
			_targetPoint = (IGeoPoint) savedInstanceState.getSerializable(BUNDLE_KEY_TARGET_POINT);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(BUNDLE_KEY_TARGET_INFO, _targetInfo);
		outState.putSerializable(BUNDLE_KEY_TARGET_POINT, _targetPoint);
		outState.putSerializable(BUNDLE_KEY_TARGET_NAME, _targetName);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows the target's info text in a popup anchored at the target point, whichever item was
	 * tapped, and then returns false.
	 */
	private OverlayItemOnTapListener _overlayItemOnTabListener = new OverlayItemOnTapListener() {
		@Override
		public boolean onTap(IOverlayItem itemToTap) {
			_mapWrapper.showPopup(_targetInfo, _targetPoint);
			return false;
		};
	};
}
