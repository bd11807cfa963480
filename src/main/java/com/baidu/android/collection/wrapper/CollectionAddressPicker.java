/*
 * Builds a province, city and county tree from a string array resource on a background thread,
 * then shows an AddressPicker over it on the main thread. It preselects the first three names
 * passed to execute and sends the pick to the callback. An empty tree goes to onAddressInitFailed
 * instead. The callback and hide flags are read in onPostExecute, so set them before execute.
 */
package com.baidu.android.collection.wrapper;

import android.app.Activity;
import android.os.AsyncTask;

import com.baidu.android.collection.R;

import java.util.ArrayList;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Loads the areas (array resource collection_area_list, items "province|city|county,county,...")
 * off the main thread, then opens the address picker on the names given to execute.
 */
public class CollectionAddressPicker extends AsyncTask<String, Void, ArrayList<Province>> {

    /**
     * Adds a failure notice to the pick listener, so a single object can be handed to both the
     * picker and this loader.
     */
    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }

    private Activity mActivity;
    private Callback mCallback;
    /**
     * Replaced by the execute arguments; when execute gets no names it becomes an empty array and
     * no preselection happens.
     */
    private String[] mSelectedItems = new String[0];
    private boolean mHideProvince = false;
    private boolean mHideCounty = false;

    public CollectionAddressPicker(Activity activity) {
        mActivity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        mHideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        mHideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... selectedItems) {
        // Written on the worker thread and read in onPostExecute, which AsyncTask runs after
        // doInBackground returns.
        mSelectedItems = selectedItems;
        ArrayList<Province> provinces = new ArrayList<Province>();
        Province province = null;
        for (String item : mActivity.getResources().getStringArray(R.array.collection_area_list)) {
            String[] parts = item.split("\\|");
            // A new province starts only when the first part differs from the previous item's, so
            // items of one province must be adjacent. Each item needs all three parts: "A|x|p,q"
            // followed by "A|y|r" yields province A with cities x (counties p, q) and y (county
            // r).
            if (province == null || !province.getAreaName().equals(parts[0])) {
                province = new Province();
                province.setAreaName(parts[0]);
                provinces.add(province);
            }
            City city = new City();
            city.setAreaName(parts[1]);
            for (String countyName : parts[2].split(",")) {
                County county = new County();
                county.setAreaName(countyName);
                city.getCounties().add(county);
            }
            province.getCities().add(city);
        }
        return provinces;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // Happens when the array resource has no items.
        if (provinces.isEmpty()) {
            mCallback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(mActivity, provinces);
        picker.setHideProvince(mHideProvince);
        picker.setHideCounty(mHideCounty);
        // With fewer than three names the picker keeps its own default selection.
        if (mSelectedItems.length >= 3) {
            picker.setSelectedItem(mSelectedItems[0], mSelectedItems[1], mSelectedItems[2]);
        }
        picker.setOnAddressPickListener(mCallback);
        picker.show();
    }
}
