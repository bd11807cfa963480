/*
 * Serializable state for one rendered step control: an Android view id, a category and a map of
 * string extras. initModel copies settings from a StepTaskView into the map as strings, and
 * getExtra returns them by key; getView looks the control up in an activity by its stored id.
 */
package com.baidu.addressugc.tasks.steptask.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StepTaskViewModel implements Serializable {

    private String mCategory;

    private Map<String, String> mExtraMap;

    private int mViewId;

    public StepTaskViewModel(int viewId, String category) {
        mCategory = category;
        mViewId = viewId;
        mExtraMap = new HashMap<String, String>();
    }

    public View getView(Activity activity) {
        return activity.findViewById(mViewId);
    }

    /**
     * A null view leaves the map untouched. The keys necessary and options are written only when
     * true, log_dir and log_files only for the LOG_FILE category, and min and max always; a view
     * with min 1 and max 3 gives "1" and "3".
     */
    public void initModel(StepTaskView view){
        if(view!=null){
            if(view.isNecessary()) {
                setExtra("necessary", "true");
            }

            if(view.getOptionsWithAttributes()!=null && view.getOptionsWithAttributes().size()>0){
                setExtra("options", "true");
            }

            if(TextUtils.equals(view.getCategory(), StepTaskConstants.LOG_FILE)){
                setExtra("log_dir",view.getLogFileDir());
                if(view.getLogFileNameList()!=null &&  view.getLogFileNameList().size() > 0){
                    setExtra("log_files",view.getLogFileNameList().get(0));
                }
            }

            setExtra("min", ""+view.getMin());

            setExtra("max", ""+view.getMax());
        }
    }

    public void setExtra(String key, String value) {
        // Recreates the map if it is null, so setting a key never fails on a missing map; an
        // existing key is overwritten.
        if (mExtraMap == null)
            mExtraMap = new HashMap<String, String>();

        mExtraMap.put(key, value);
    }

    /**
     * Returns null for a missing key and also when the stored value is itself null.
     */
    public String getExtra(String key) {
        String v = null;
        if (mExtraMap != null) {
            if (mExtraMap.containsKey(key))
                v = mExtraMap.get(key);
        }

        return v;
    }

    public int getViewId() {
        return mViewId;
    }

    public void setViewId(int viewId) {
        this.mViewId = viewId;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }
}
