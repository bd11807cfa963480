/*
 * Lists cities whose offline map packages can be downloaded and lets the user start, pause, resume
 * or cancel each download through MKOfflineMap. onCreate builds the list, binds a map view to get
 * the controller MKOfflineMap needs, and fills rows from hot cities, task cities, the last known
 * city and existing download records. Row taps and row image buttons update each row's status and
 * refresh the adapter. The SDK reports progress through onGetOfflineMapState, and onPause pauses
 * rows still marked 1.
 */
package com.baidu.addressugc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.model.City;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.ui.listview.adapter.OfflineCityAdapter;
import com.baidu.addressugc.ui.listview.itemview.v2.OfflineCityListItemView;
import com.baidu.addressugc.ui.listview.model.OfflineCityInfo;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.sdkwrappers.map.MapViewWrapper;
import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 下载离线地图页
 * 
 * 
 */
public class OfflineMapActivity extends
		AbstractAddressUGCActivity implements MKOfflineMapListener {

	private OfflineCityAdapter _adapter = null;
	private MKOfflineMap _offlineMap = null;
	private MapController _mapController = null;
	private ListView _lvOfflineCity = null;
	/**
	 * Menu kinds for showOperationListAlert; each selects which labels are shown and how the
	 * chosen index is handled.
	 */
	private static final int OPERATION_SUSPENDED = 0;
	private static final int OPERATION_DOWNLOADING = 1;
	private static final int OPERATION_NOTSTARTED = 2;
	/**
	 * Last city from app settings; may be null, in which case no row is relabelled or appended for
	 * it.
	 */
	private City _currentCity = null;
	/**
	 * Maps a row's status to a menu: 1 or 2 gives pause/cancel, 3 gives resume/cancel, 4 opens
	 * nothing, and any other value, including the 0 set after cancelling, offers only start.
	 */
	private GenericAdapter.ListItemOnClickListener<OfflineCityInfo> _listItemOnClickListener = new GenericAdapter.ListItemOnClickListener<OfflineCityInfo>() {
		public void onClick(OfflineCityInfo cityInfo) {
			if (cityInfo != null) {
				int cityStatus = cityInfo.getStatus();
				switch (cityStatus) {
				case 1:
				case 2:
					showOperationListAlert(OPERATION_DOWNLOADING, cityInfo);
					break;
				case 3:
					showOperationListAlert(OPERATION_SUSPENDED, cityInfo);
					break;
				case 4:
					break;
				default:
					showOperationListAlert(OPERATION_NOTSTARTED, cityInfo);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initOfflineMap();
		bindData(prepareData());

		if (!IOHelper.isSDCardAvailable()) {
			SysFacade.showToast(SysFacade.getResourceManager().getString(
					R.string.no_sdcard_alert));
		}
	}

	private void initLayout() {
		setContentView(R.layout.v2_activity_offline_map);
		TitleBarController title = new TitleBarController(this);
		title.setTitle(SysFacade.getResourceManager().getString(
				R.string.download_offline_map));
		title.configBackButton(
				null,
				SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_back));
		title.configRightButton(null, null, null);
		_currentCity = Facade.getInstance().getAppSettings().getLatestCity();
		_lvOfflineCity = (ListView) findViewById(R.id.lv_offline_city);
		_adapter = new OfflineCityAdapter(this);
		_adapter.setListItemOnClickListener(_listItemOnClickListener);

		// The image button acts without a dialog: status 1 or 2 pauses and marks the row 3, as the
		// pause menu does; 4 does nothing; anything else starts a download, asking first when
		// Wi-Fi is not available.
		_adapter.setListItemBtnImageOnClickListener(new OfflineCityListItemView.ListItemBtnImageOnClickListener() {

			@Override
			public void onImageBtnClick(OfflineCityInfo cityInfo) {
				int cityid = cityInfo.getCity().getCityCode();
				int cityStatus = cityInfo.getStatus();
				switch (cityStatus) {
				case 1:
				case 2:
					_offlineMap.pause(cityid);
					cityInfo.setStatus(3);
					refreshData();
					break;
				case 4:
					break;
				default:
					if (!SysFacade.getSystemServiceManager().isWifiAvailable()) {
						showMobileNetworkQuestionAlert(cityInfo);
					} else {
						downloadCityItem(cityInfo);
					}
					break;
				}

			}
		});

		_lvOfflineCity.setAdapter(_adapter);
	}

	private void initOfflineMap() {

		// MKOfflineMap is initialised with a MapController and this activity as listener, so a map
		// view wrapper is created and bound to the map manager to obtain one.
		MapViewWrapper mapWrapper = new MapViewWrapper(this);
		SysFacade.getMapManager().bind(mapWrapper);
		addUIResource(mapWrapper);
		_mapController = mapWrapper.getController();
		_offlineMap = new MKOfflineMap();
		_offlineMap.init(_mapController, this);
	}

	/**
	 * Rows come in a fixed order: hot cities, city manager cities, the last known city, then any
	 * city with a download record. Duplicates are skipped by city code, so a hot city that is also
	 * the current city appears once, under the your_current_city label, which keeps the SDK's city
	 * id.
	 */
	private List<OfflineCityInfo> prepareData() {

		List<OfflineCityInfo> cityList = new Vector<OfflineCityInfo>();

		ArrayList<MKOLSearchRecord> arrayList = _offlineMap.getHotCityList();
		for (MKOLSearchRecord r : arrayList) {

			City city = null;
			if (_currentCity != null
					&& TextUtils.equals(r.cityName, _currentCity.getCityName())) {
				city = new City(SysFacade.getResourceManager().getString(
						R.string.your_current_city, _currentCity.getCityName()),
						r.cityID);
			} else {
				city = new City(r.cityName, r.cityID);
			}
			OfflineCityInfo cs = new OfflineCityInfo(city);
			cityList.add(cs);
		}

		for (City taskCity : Facade.getInstance().getCityManager().getCityList()) {
			appendCity(taskCity, cityList);
		}

		appendCity(_currentCity, cityList);
		// Download records overwrite percentage and status on matching rows; a record for an
		// unlisted city gets a new row at the end.
		List<MKOLUpdateElement> infoList = _offlineMap.getAllUpdateInfo();
		if (infoList != null && infoList.size() > 0) {
			for (MKOLUpdateElement e : infoList) {
				LogHelper.log(this, "found offline map update info: "
						+ e.cityName);
				OfflineCityInfo ci = null;
				for (OfflineCityInfo c : cityList) {
					if (c.getCity().getCityCode() == e.cityID) {
						ci = c;
						break;
					}
				}
				if (ci == null) {
					ci = new OfflineCityInfo(new City(e.cityName, e.cityID));
					cityList.add(ci);
				}

				ci.setPercentage(e.ratio);
				ci.setStatus(e.status);

			}
		}

		return cityList;
	}

	/**
	 * Adds a row only when the city is non-null, no row has its code, and a name search returns a
	 * record with the same city id; a task city whose search yields only other ids, or a null
	 * search result, adds nothing.
	 */
	private void appendCity(City city, List<OfflineCityInfo> cityList) {
		if (city != null) {
			boolean isAdded = false;
			for (OfflineCityInfo addedCity : cityList) {
				if (city.getCityCode() == addedCity.getCity().getCityCode()) {
					isAdded = true;
					break;
				}
			}

			if (!isAdded) {
				LogHelper.log(this, "Current City is not added.");
				ArrayList<MKOLSearchRecord> records = _offlineMap
						.searchCity(city.getCityName());
				if (records != null) {
					boolean foundPackage = false;
					for (int i = 0; i < records.size(); i++) {
						if (city.getCityCode() == records.get(i).cityID) {
							foundPackage = true;
							break;
						}
					}

					if (foundPackage) {
						OfflineCityInfo cs = new OfflineCityInfo(city);
						cityList.add(cs);
					}
				}
			}
		}
	}

	private void bindData(List<OfflineCityInfo> data) {
		_adapter.setItems(data);
		refreshData();
	}

	/**
	 * Rows are changed in place, so notifying the adapter is enough to redraw them.
	 */
	private void refreshData() {
		_adapter.notifyDataSetChanged();
	}

	/**
	 * Labels and click handling both depend on type and must stay in the same order: index 0 is
	 * resume, pause or start, index 1 is cancel.
	 */
	private void showOperationListAlert(final int type,
			final OfflineCityInfo item) {
		String[] array_list = null;
		String[] array_suspended = { "继续下载", "取消下载" };
		String[] array_downloading = { "暂停下载", "取消下载" };
		String[] array_notstarted = { "开始下载" };
		String[] temp_array_list = null;

		switch (type) {
		case OPERATION_SUSPENDED:
			temp_array_list = array_suspended;
			break;
		case OPERATION_DOWNLOADING:
			temp_array_list = array_downloading;
			break;
		case OPERATION_NOTSTARTED:
			temp_array_list = array_notstarted;
			break;
		default:
			break;
		}

		array_list = temp_array_list;

		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("选项")
				.setIcon(R.drawable.ic_launcher)
				.setItems(array_list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (type) {
						case OPERATION_SUSPENDED:
							if (which == 0) { // 继续下载
								if (!SysFacade.getSystemServiceManager()
										.isWifiAvailable()) {
									showMobileNetworkQuestionAlert(item);
								} else {
									downloadCityItem(item);
								}
							} else if (which == 1) { // 取消下载
								cancelDownloadCityItem(item);
							}
							break;
						case OPERATION_DOWNLOADING:
							if (which == 0) { // 暂停下载
								_offlineMap
										.pause(item.getCity().getCityCode());
								item.setStatus(3);
								refreshData();
							} else if (which == 1) { // 取消下载
								cancelDownloadCityItem(item);
							}
							break;
						case OPERATION_NOTSTARTED:
							if (which == 0) { // 开始下载
								if (!SysFacade.getSystemServiceManager()
										.isWifiAvailable()) {
									showMobileNetworkQuestionAlert(item);
								} else {
									downloadCityItem(item);
								}
							}
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create();

		alertDialog.show();
	}

	/**
	 * Only the positive button starts the download; the negative one just closes the dialog.
	 */
	private void showMobileNetworkQuestionAlert(final OfflineCityInfo item) {
		new AlertDialog.Builder(this)
				.setMessage("当前网络连接为2G/3G网络，下载离线地图将直接消耗流量，是否继续？")
				.setTitle("提示")
				.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								downloadCityItem(item);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).create().show();

	}

	/**
	 * 下载城市地图
	 * 
	 * @param item
	 */
	private void downloadCityItem(final OfflineCityInfo item) {
		// The row is marked 1 right after the start request; progress callbacks then update it.
		int cityid = item.getCity().getCityCode();
		downloadCity(cityid);
		item.setStatus(1);
		refreshData();
	}

	/**
	 * 取消下载城市地图
	 * 
	 * @param cityInfo
	 */
	private void cancelDownloadCityItem(final OfflineCityInfo cityInfo) {
		// Resetting to status 0 and 0 percent makes a later tap offer only the start option; this
		// happens whatever remove returns.
		int cityid = cityInfo.getCity().getCityCode();
		cancelDownload(cityid);
		cityInfo.setStatus(0);
		cityInfo.setPercentage(0);
		refreshData();
	}

	private void cancelDownload(int cityCode) {
		// A false result gives only a log entry and a retry toast.
		if (_offlineMap.remove(cityCode)) {
			LogHelper.log(this,
					String.format("remove cityid: %d", cityCode));
		} else {
			LogHelper.log(this,
					String.format("failed to remove cityid: %d", cityCode));
			SysFacade.showToast("删除失败，请重试");
		}

	}

	private void downloadCity(int cityCode) {

		if (_offlineMap.start(cityCode)) {
			LogHelper.log(this,
					String.format("start cityid: %d", cityCode));
		} else {
			LogHelper.log(this,
					String.format("failed to start cityid: %d", cityCode));
			SysFacade.showToast("下载失败，请重试");
		}
	}

	@Override
	protected void onPause() {
		// 调用MKOfflineMap.pause(cityID)使下载停止
		List<OfflineCityInfo> items = _adapter.getItems();
		// Only rows with status 1 are paused and marked 3; rows with status 2 are left as they
		// are.
		for (OfflineCityInfo ci : items) {
			if (ci.getStatus() == 1) {
				LogHelper.log(this, "pause download: "
						+ ci.getCity().getCityName());
				_offlineMap.pause(ci.getCity().getCityCode());
				ci.setStatus(3);
			}
		}

		refreshData();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// A NullPointerException thrown here is printed, not propagated, so super.onDestroy
			// still runs.
			if (SysFacade.getMapManager() != null) {
				_offlineMap.destroy();
			}

		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Time in milliseconds of the last progress refresh; -1 makes the first update refresh at
	 * once.
	 */
	long _lastRefreshTime = -1;
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case 0: {
			// For type 0, state is used as the key for getUpdateInfo to fetch a progress record.
			MKOLUpdateElement update = _offlineMap.getUpdateInfo(state);
			if (update != null) {
				// APP界面UI更新展示
				LogHelper.log(this, String.format("%s : %d%%", update.cityName,
						update.ratio));
				boolean matched = false;
				for (OfflineCityInfo ci : _adapter.getItems()) {
					if (ci.getCity().getCityCode() == update.cityID) {
						matched = true;
						ci.setStatus(update.status);
						// The SDK status is copied first, then statuses 1, 2, 4 and 0 are shown as
						// 1 with the reported ratio, and only a ratio of 100 makes the row 4;
						// other statuses keep the copied value. For example status 4 with ratio 60
						// shows as 1 at 60 percent.
						if (update.status == 1 || update.status == 2
								|| update.status == 4 || update.status == 0) {
							ci.setStatus(1);
							ci.setPercentage(update.ratio);
							if (update.ratio == 100) {
								ci.setStatus(4);
							}
						}
						break;
					}
				}
				// no refresh for cities not shown in the list
				if (!matched) {
					return;
				}
				long current_time = System.currentTimeMillis();
				// Refreshes are limited to one per second unless the status is 4: updates at 0,
				// 400 and 1200 ms refresh at 0 and 1200 but not at 400.
				if (update.status == 4
						|| current_time - _lastRefreshTime > 1000) {
					refreshData();
					_lastRefreshTime = current_time;
				}
			}
		}
			break;
		case 4:
			// For type 4 the record is fetched and discarded, so no row changes.
			_offlineMap.getUpdateInfo(state);
			break;
		default:
			break;
		}
	}
}
