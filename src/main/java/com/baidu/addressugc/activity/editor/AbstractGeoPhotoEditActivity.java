/*
 * Implements a photo-taking edit screen that keeps locating the device and ties each photo to a
 * location. onPostInit fills a radio group from the current data's options and subscribes
 * _onLocationReceived. After the GPS check, onResume prefers GPS and starts the location manager
 * with a scan interval of 1000. Each accepted fix becomes _currentLocation and runs any
 * photo-location writes queued while no fix existed. Collected input exposes the remark, photos,
 * chosen option, current location and a per-photo location list, and validateGPSPhotos rejects it
 * when any location is missing.
 */
package com.baidu.addressugc.activity.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.editor.viewmodel.IUserInputSetPRCLGp;
import com.baidu.addressugc.activity.editor.viewmodel.IViewDataSetOH;
import com.baidu.addressugc.tasks.steptask.callback.IUIResourceCallback;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.BatchExecutor;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.location.ILocationManager;
import com.baidu.android.collection_common.location.ISignalSourceSelector;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 定位拍照：在拍照界面持续定位，并记录每张照片拍摄时的定位信息
 */
public abstract class AbstractGeoPhotoEditActivity<T extends IViewDataSetOH, TU extends IUserInputSetPRCLGp> extends
		AbstractThumbnailEditActivity<T, TU> {
	private static final int SCAN_INTERVAL = 1000;
	/**
	 * Passed as the user tag when onResume starts the location manager.
	 */
	public static final String LOCATION_USER_TAG = "GeoPhotoEditActivity";
	/** Context **/
	private ILocation _currentLocation = null;
	/**
	 * Keys are the photo File objects, so lookups in getPhotoFilesWithGPSInfo depend on File
	 * equality.
	 */
	private HashMap<File, ILocation> _photoLocationMap = new HashMap<File, ILocation>(); // 保存的是每张图片拍照时的定位值

	/**
	 * Collects photo-location writes queued while no fix was available; it is run on each accepted
	 * fix.
	 */
	private BatchExecutor _executorLocationFound = new BatchExecutor();

	/** Ui Controls **/
	private Button _btnRefresh;
	private Button _btnHelp;
	private RadioGroup _rgTaskType;
	private TextView _tvLocationInfo;

	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);

		_btnRefresh = (Button) findViewById(R.id.btn_refresh);
		_rgTaskType = (RadioGroup) findViewById(R.id.rg_task_type);
		_tvLocationInfo = (TextView) findViewById(R.id.tv_location_info);
		_btnHelp = (Button) findViewById(R.id.btn_help);

		_btnRefresh.setOnClickListener(_btnRefreshOnClickListener);
		_btnHelp.setOnClickListener(_btnHelpOnClickListener);

	}

	@Override
	public void onPostInit(Bundle savedInstanceState) {
		super.onPostInit(savedInstanceState);

		// 初始化页面UI
		_titleController.setTitle(getCurrentData().getTitle());

		// Each radio button's id is its option index, which getChoice relies on to map the checked
		// id back to the option text.
		int tag = 0;
		for (String option : getCurrentData().getOptions()) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(option);
			radioButton.setId(tag);
			radioButton.setTextColor(SysFacade.getResourceManager().getColor(R.color.v2_text_black_brown));
			_rgTaskType.addView(radioButton);
			tag++;
		}

		SysFacade.getLocationManager().onLocationReceived().bindEventListener(this, _onLocationReceived);
	}

	@Override
	protected void onResume() {
		super.onResume();

		IUIResourceCallback gpsCallback = new IUIResourceCallback() {

			@Override
			public void execute() {
				finish();
			}
		};
		// Setup runs only when GPS is not required or checkGPS passes; the callback given to
		// checkGPS finishes the activity.
		if (!isGPSRequired() || SysFacade.checkGPS(this, "本任务需要启用您的手机GPS", gpsCallback)) {
			// last_pause_time is set here only when missing, so a value written by onPause is
			// kept; geo_active_flag is set true here and false in onPause.
			if (SysFacade.getConfigManager().getValue("last_pause_time") == null) {
				SysFacade.getConfigManager().setValue("last_pause_time", String.valueOf(System.currentTimeMillis()));
			}

			SysFacade.getConfigManager().setValue("geo_active_flag", "true");
			SysFacade.getConfigManager().commit();

			ILocationManager manager = SysFacade.getLocationManager();

			if (manager instanceof ISignalSourceSelector) {
				((ISignalSourceSelector) manager).setGPSFirst();
			}

			manager.setScanInterval(SCAN_INTERVAL);
			manager.start(LOCATION_USER_TAG);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected int[] getImageViewIdList() {
		return new int[] { R.id.photo0, R.id.photo1, R.id.photo2, R.id.photo3 };
	}

	@Override
	protected abstract TU collectUserInput();

	/**
	 * The returned object reads the activity's state on each call instead of copying it, so later
	 * reads reflect edits made after collection.
	 */
	protected IUserInputSetPRCLGp collectGeoPhotoUserInput() {
		IUserInputSetPRCLGp input = new IUserInputSetPRCLGp() {

			@Override
			public String getRemark() {
				return AbstractGeoPhotoEditActivity.this.getRemark();
			}

			@Override
			public List<File> getPhotoFiles() {
				return AbstractGeoPhotoEditActivity.this.getPhotoFiles();
			}

			@Override
			public String getChoice() {
				return AbstractGeoPhotoEditActivity.this.getChoice();
			}

			@Override
			public ILocation getLocation() {
				return AbstractGeoPhotoEditActivity.this.getLocation();
			}

			@Override
			public List<ISerializableEntry<File, ILocation>> getPhotoFilesWithGPSInfo() {
				return AbstractGeoPhotoEditActivity.this.getPhotoFilesWithGPSInfo();
			}

		};

		return input;
	}

	protected String getRemark() {
		return _etContent.getText().toString();
	}

	protected String getChoice() {
		int buttonId = _rgTaskType.getCheckedRadioButtonId();
		// With options A, B and C and B checked, the id is 1 and "B" is returned; -1 means nothing
		// is checked and gives null.
		if (buttonId != -1) {
			return getCurrentData().getOptions().get(buttonId);
		}

		return null;
	}

	protected ILocation getLocation() {
		return _currentLocation;
	}

	protected List<ISerializableEntry<File, ILocation>> getPhotoFilesWithGPSInfo() {
		List<ISerializableEntry<File, ILocation>> result = new ArrayList<ISerializableEntry<File, ILocation>>();
		List<File> photoFiles = getPhotoFiles();
		// A photo with no recorded location still gets an entry, with a null value, which keeps
		// the list aligned with getPhotoFiles.
		for (File file : photoFiles) {
			ILocation gpsInfo = _photoLocationMap.get(file);
			ISerializableEntry<File, ILocation> entry = new SimpleEntry<File, ILocation>(file, gpsInfo);
			result.add(entry);
		}
		return result;
	}

	protected boolean validateGPSPhotos(IUserInputSetPRCLGp input) {
		if (input == null) {
			return false;
		}
		// Both the overall location and every photo's location must be present; each failure shows
		// the same locating toast.
		if (input.getLocation() == null) {
			SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.gps_locating));
			return false;
		}

		List<ISerializableEntry<File, ILocation>> photos = input.getPhotoFilesWithGPSInfo();
		for (ISerializableEntry<File, ILocation> photo : photos) {
			if (photo.getValue() == null) {
				SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.gps_locating));
				return false;
			}
		}
		return true;
	}

	@Override
	protected boolean willTakePhotoFirst() {
		return false;
	}

	@Override
	protected boolean willDisplayImageButtons() {
		return false;
	}

	@Override
	protected boolean willDisplayImageCount() {
		return false;
	}

	@Override
	protected void onPhotoAdding() {
		// Adding a photo is refused with a toast until a location has been accepted.
		if (_currentLocation == null) {
			SysFacade.showToast(SysFacade.getResourceManager().getString(R.string.gps_locating));
		}
		else {
			super.onPhotoAdding();
		}
	}

	@Override
	protected void onNewPhotoLoaded(final File photoFile) {
		super.onNewPhotoLoaded(photoFile);

		// The runnable reads _currentLocation when it runs, so a queued write stores the first fix
		// that arrives after the photo was loaded.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				_photoLocationMap.put(photoFile, _currentLocation);
			}
		};

		if (_currentLocation != null) {
			runnable.run();
		}
		else {
			_executorLocationFound.add(runnable);
		}
	}

	@Override
	protected void onTaskSaved() {
		SysFacade.showToast("任务已经保存到了本地，您可以稍后上传");
		switchToMainActivity();
	}

	@Override
	protected void onTaskSubmitted() {
		SysFacade.showToast("上传成功");
		switchToMainActivity();
	}

	private void switchToMainActivity() {
		Intent intent = new Intent();
		// The task writer fills the result intent, which is returned with RESULT_OK after both a
		// local save and an upload.
		getTaskUserInputWriter().setResultIntent(intent);
		setResult(RESULT_OK, intent);
		finish();
	}

	private View.OnClickListener _btnRefreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SysFacade.getStatisticsManager().logEvent(AbstractGeoPhotoEditActivity.this, "btnLocate", "click");
			// 重定位
			SysFacade.getLocationManager().requestLocation();
			_tvLocationInfo.setText(getResources().getString(R.string.refreshing_location));
		}
	};

	private View.OnClickListener _btnHelpOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			btnHelpOnClick(v);
		}
	};

	protected void btnHelpOnClick(View v) {
		IDialogBuilder builder = DI.getInstance(IDialogBuilder.class);
		builder.init(this).setTitle("帮助").setMessage(Html.fromHtml(getCurrentData().getHelpContent()))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private IEventListener<GenericEventObject<ILocation>> _onLocationReceived = new IEventListener<GenericEventObject<ILocation>>() {

		@Override
		public void processEvent(final GenericEventObject<ILocation> event) {
			// Location events are handled on the UI thread, so _currentLocation, the status text
			// and the queued writes are all touched from that thread.
			invokeOnUIThread(new Runnable() {
				@Override
				public void run() {
					// 检查最新位置，如果满足GPS条件，更新地理信息
					ILocation location = event.getItem();
					// A rejected fix leaves the previous _currentLocation in place.
					if (!validateLocation(location)) {
						return;
					}
					_currentLocation = location;

					_tvLocationInfo.setText(String.format(getResources().getString(R.string.refresh_location), _currentLocation.getType() == ILocation.LOCATION_TYPE_GPS ? "(GPS)" : "(非GPS)"));
					// Flushes the photo-location writes queued by onNewPhotoLoaded.
					_executorLocationFound.run();
				}
			});
		}

	};

	/**
	 * Null is always rejected; in production only GPS-type fixes pass, while other builds accept
	 * any type.
	 */
	protected boolean validateLocation(ILocation location) {
		if (location == null) {
			return false;
		}

		// 正式环境下只接受GPS定位
		if (AppConstants.isProd()) {
			return location.getType() == ILocation.LOCATION_TYPE_GPS;
		}

		return true;
	}

	protected boolean isGPSRequired() {
		return true;
	}

	@Override
	public void onLoadInstanceState(Bundle savedInstanceState) {
		super.onLoadInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Replaces the map with the saved one; entries recorded before the restore are not
			// merged in.
			_photoLocationMap = (HashMap<File, ILocation>) savedInstanceState.getSerializable("photoLocationMap");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("photoLocationMap", _photoLocationMap);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.v2_activity_geo_photo_edit;
	}

	/**
	 * Marks the screen inactive and records when it paused, committing both values.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SysFacade.getConfigManager().setValue("geo_active_flag", "false");
		SysFacade.getConfigManager().setValue("last_pause_time", String.valueOf(System.currentTimeMillis()));
		SysFacade.getConfigManager().commit();
	}
}
