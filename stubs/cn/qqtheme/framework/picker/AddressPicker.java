// Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework, not served): province, city and county wheels over the given areas; submit calls back with the three (county null where a city has none).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends WheelPicker {
	public interface OnAddressPickListener {
		void onAddressPicked(Province province, City city, County county);
	}

	private final List<Province> mProvinces;
	private boolean mHideProvince = false;
	private boolean mHideCounty = false;
	/** indexes of the chosen province, city and county */
	private final int[] mSel = { 0, 0, 0 };
	private OnAddressPickListener mListener;
	private NumberPicker mProvinceWheel, mCityWheel, mCountyWheel;

	public AddressPicker(Activity activity, ArrayList<Province> provinces) {
		super(activity);
		mProvinces = provinces;
	}

	public void setHideProvince(boolean hide) {
		mHideProvince = hide;
	}

	public void setHideCounty(boolean hide) {
		mHideCounty = hide;
	}

	public void setOnAddressPickListener(OnAddressPickListener listener) {
		mListener = listener;
	}

	private static int indexOf(List<? extends Area> areas, String name) {
		for (int i = 0; i < areas.size(); i++) {
			if (areas.get(i).getAreaName() != null && areas.get(i).getAreaName().equals(name))
				return i;
		}
		return 0;
	}

	/** Starts on the areas with these names (the first where a name is not found). */
	public void setSelectedItem(String province, String city, String county) {
		mSel[0] = indexOf(mProvinces, province);
		mSel[1] = indexOf(cities(), city);
		mSel[2] = indexOf(counties(), county);
	}

	private List<City> cities() {
		return mProvinces.isEmpty() ? new ArrayList<City>() : mProvinces.get(mSel[0]).getCities();
	}

	private List<County> counties() {
		List<City> cities = cities();
		return cities.isEmpty() ? new ArrayList<County>() : cities.get(mSel[1]).getCounties();
	}

	private static String[] names(List<? extends Area> areas) {
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = areas.get(i).getAreaName();
		return names;
	}

	@Override
	protected void addWheels(LinearLayout row) {
		mProvinceWheel = newWheel(row, names(mProvinces), mSel[0], false);
		mCityWheel = newWheel(row, names(cities()), mSel[1], false);
		mCountyWheel = newWheel(row, names(counties()), mSel[2], false);
		mProvinceWheel.setVisibility(mHideProvince ? View.GONE : View.VISIBLE);
		mCountyWheel.setVisibility(mHideCounty ? View.GONE : View.VISIBLE);
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
				if (wheel == mProvinceWheel) {
					mSel[0] = newVal;
					mSel[1] = 0;
					setValues(mCityWheel, names(cities()), 0);
				}
				if (wheel != mCountyWheel) {
					mSel[1] = mCityWheel.getValue();
					mSel[2] = 0;
					setValues(mCountyWheel, names(counties()), 0);
				}
				mSel[2] = mCountyWheel.getValue();
			}
		};
		mProvinceWheel.setOnValueChangedListener(onChange);
		mCityWheel.setOnValueChangedListener(onChange);
		mCountyWheel.setOnValueChangedListener(onChange);
	}

	@Override
	protected void onSubmit() {
		if (mListener == null || mProvinces.isEmpty())
			return;
		List<City> cities = cities();
		List<County> counties = counties();
		mListener.onAddressPicked(mProvinces.get(mSel[0]), cities.isEmpty() ? null : cities.get(mSel[1]),
				mHideCounty || counties.isEmpty() ? null : counties.get(mSel[2]));
	}
}
