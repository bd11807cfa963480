// Stand-in for the Baidu Map SDK's MKOfflineMap (2.x): a small city catalogue whose packages (state kept in SharedPreferences) "download" in steps on the main looper, reporting progress to the listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final int STEP_PERCENT = 10;
	private static final long STEP_MILLIS = 200;

	/** The catalogue of cities with a package: this stand-in's own numbering. */
	private static final String[] CITIES = { "北京", "上海", "广州", "深圳", "成都", "杭州", "武汉", "西安" };

	private final Map<Integer, MKOLUpdateElement> mPackages = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener mListener;
	/** Package states are kept on the device ("cityID" -> "ratio,status"), as real packages live on storage. */
	private SharedPreferences mStore;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		mListener = listener;
		mStore = controller.getContext().getSharedPreferences("mk_offline_map", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : mStore.getAll().entrySet()) {
			String[] v = String.valueOf(entry.getValue()).split(",");
			MKOLUpdateElement e = new MKOLUpdateElement();
			e.cityID = Integer.parseInt(entry.getKey());
			e.cityName = CITIES[e.cityID - 1];
			e.ratio = Integer.parseInt(v[0]);
			e.status = Integer.parseInt(v[1]);
			mPackages.put(e.cityID, e);
		}
		return true;
	}

	private void save(MKOLUpdateElement e, boolean removed) {
		if (mStore == null)
			return;
		if (removed)
			mStore.edit().remove(String.valueOf(e.cityID)).apply();
		else
			mStore.edit().putString(String.valueOf(e.cityID), e.ratio + "," + e.status).apply();
	}

	private static MKOLSearchRecord record(int i) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = i + 1;
		r.cityName = CITIES[i];
		return r;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITIES.length; i++)
			list.add(record(i));
		return list;
	}

	/** Cities whose name is in the given one or holds it (without a trailing "市"); null when none. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		if (name == null || name.length() == 0)
			return null;
		String key = name.endsWith("市") && name.length() > 1 ? name.substring(0, name.length() - 1) : name;
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITIES.length; i++) {
			if (CITIES[i].contains(key) || key.contains(CITIES[i]))
				list.add(record(i));
		}
		return list.isEmpty() ? null : list;
	}

	public List<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (mPackages) {
			if (mPackages.isEmpty())
				return null;
			List<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
			for (MKOLUpdateElement e : mPackages.values())
				list.add(copy(e));
			return list;
		}
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (mPackages) {
			MKOLUpdateElement e = mPackages.get(cityID);
			return e == null ? null : copy(e);
		}
	}

	private static MKOLUpdateElement copy(MKOLUpdateElement e) {
		MKOLUpdateElement c = new MKOLUpdateElement();
		c.cityID = e.cityID;
		c.cityName = e.cityName;
		c.ratio = e.ratio;
		c.status = e.status;
		return c;
	}

	/** Starts or resumes a city's download; false for a city outside the catalogue. */
	public boolean start(int cityID) {
		if (cityID < 1 || cityID > CITIES.length)
			return false;
		synchronized (mPackages) {
			MKOLUpdateElement e = mPackages.get(cityID);
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = CITIES[cityID - 1];
				mPackages.put(cityID, e);
			}
			if (e.status == MKOLUpdateElement.FINISHED)
				return true;
			e.status = MKOLUpdateElement.DOWNLOADING;
			save(e, false);
		}
		scheduleStep(cityID);
		return true;
	}

	/**
	 * Unlike the real SDK, nothing is fetched: each step 200 ms after the last adds 10 to ratio
	 * until it reaches 100, so a city starting from 0 finishes after ten steps, about two seconds,
	 * with one listener call per step.
	 */
	private void scheduleStep(final int cityID) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (mPackages) {
					MKOLUpdateElement e = mPackages.get(cityID);
					if (e == null || e.status != MKOLUpdateElement.DOWNLOADING)
						return;
					e.ratio = Math.min(100, e.ratio + STEP_PERCENT);
					if (e.ratio == 100)
						e.status = MKOLUpdateElement.FINISHED;
					else
						scheduleStep(cityID);
					save(e, false);
				}
				if (mListener != null)
					mListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		}, STEP_MILLIS);
	}

	public boolean pause(int cityID) {
		synchronized (mPackages) {
			MKOLUpdateElement e = mPackages.get(cityID);
			if (e == null || e.status != MKOLUpdateElement.DOWNLOADING)
				return false;
			e.status = MKOLUpdateElement.SUSPENDED;
			save(e, false);
			return true;
		}
	}

	public boolean remove(int cityID) {
		synchronized (mPackages) {
			MKOLUpdateElement e = mPackages.remove(cityID);
			if (e != null)
				save(e, true);
			return e != null;
		}
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
		synchronized (mPackages) {
			for (MKOLUpdateElement e : mPackages.values()) {
				if (e.status == MKOLUpdateElement.DOWNLOADING) {
					e.status = MKOLUpdateElement.SUSPENDED;
					save(e, false);
				}
			}
		}
	}
}
