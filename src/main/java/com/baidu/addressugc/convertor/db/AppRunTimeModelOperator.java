/*
 * Maps AppRunTime records to and from database rows. parse reads the columns by position and
 * generate writes them by name, so both must agree on the same four columns.
 */
package com.baidu.addressugc.convertor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.addressugc.model.AppRunTime;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;

public class AppRunTimeModelOperator implements IDatabaseModelOperator<AppRunTime> {

    @Override
    public AppRunTime parse(Cursor cursor) {
        AppRunTime appRunTime = new AppRunTime();
        
        // Positions 0 to 3 need the query to select app_key, package_name, version_name and
        // total_run_time in that order, matching the keys that generate writes.
        appRunTime.setKey(cursor.getString(0));
        appRunTime.setPackageName(cursor.getString(1));
        appRunTime.setVersionName(cursor.getString(2));
        appRunTime.setTotalRunTime(cursor.getLong(3));
        
        return appRunTime;
    }

    @Override
    public ContentValues generate(AppRunTime model) {
        ContentValues values = new ContentValues();
        
        values.put("app_key", model.getKey());
        values.put("package_name", model.getPackageName());
        values.put("version_name", model.getVersionName());
        values.put("total_run_time", model.getTotalRunTime());
        
        return values;
    }

}
