/*
 * Stores one accumulated run time per app key in the "app_run_time" table, in seconds. Both upsert
 * methods first look up the row by key through getAppRunTimeByKey. If a row exists they add the
 * new time, divided by 1000, to its total and update it by app_key. Otherwise they build a new
 * record with wrapDBModel and insert it. insertOrUpdate takes the added time from the AppRunInfo
 * itself, while insertOrUpdateByInternal takes it from a separate runTime argument and seeds new
 * rows with 2000. Each upsert returns the saved record, or null for missing input or when the
 * write call returns -1.
 */
package com.baidu.addressugc.dataaccess.db;

import android.database.Cursor;

import com.baidu.addressugc.aidl.appmonitor.AppRunInfo;
import com.baidu.addressugc.model.AppRunTime;
import com.baidu.android.collection_common.database.AbstractDatabaseModelProvider;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteDatabaseManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

/**
 * 处理 app运行时间
 */
public class AppTotalRunTimeProvider extends AbstractDatabaseModelProvider<AppRunTime> {
    
    @Inject
    protected AppTotalRunTimeProvider(ISQLiteDatabaseManager databaseManager) {
        super(databaseManager);
    }
    
    @Override
    public IDatabaseModelOperator<AppRunTime> getModelOperator() {
        // The operator is resolved through DI on every call, and the upsert methods look it up
        // again rather than calling this method.
        return DI.getInstance(new TypeLiteral<IDatabaseModelOperator<AppRunTime>>(){});
    }

    @Override
    public String getTableName() {
        return "app_run_time";
    }
    
    /**
     * A null key returns null without touching the database; otherwise the first matching app_key
     * row becomes the result.
     */
    public AppRunTime getAppRunTimeByKey(String key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = 
                getDatabase().query(getTableName(), null, "app_key=?", new String[] { key }, null, null, null);
        return getSingleRecordFromCursor(cursor, true);
    }
    
    public AppRunTime insertOrUpdate(final AppRunInfo appRunInfo) {
        if (appRunInfo == null || appRunInfo.getKey() == null) {
            return null;
        }
        LogHelper.log(this, "insert or update appRunInfo");
        AppRunTime rtnAppRunTime = getAppRunTimeByKey(appRunInfo.getKey());
        if (rtnAppRunTime != null) {
            // The incoming total is divided by 1000 before it is added to the stored total.
            rtnAppRunTime.setTotalRunTime(rtnAppRunTime.getTotalRunTime() + (appRunInfo.getTotalTime()/1000));
            // generate turns the updated model into the values that are written back to the row
            // matching its key.
            IDatabaseModelOperator<AppRunTime> operator = 
                    DI.getInstance(new TypeLiteral<IDatabaseModelOperator<AppRunTime>>() {});
            if (getDatabase().update(
                    getTableName(), operator.generate(rtnAppRunTime), "app_key=?", new String[] { rtnAppRunTime.getKey() }) 
                    == -1) {
                return null;
            } else {
                return rtnAppRunTime;
            }
        } else {
            // No row exists for this key yet, so the new record starts from the info's own total,
            // converted by wrapDBModel.
            AppRunTime currentRawRecord = wrapDBModel(appRunInfo);
            if (insertRecord(currentRawRecord) == -1) {
                return null;
            } else {
                return currentRawRecord;
            }
        }
    }
    
    /**
     * 已知应用运行时长的运行时间值，进行更新
     */
    public AppRunTime insertOrUpdateByInternal(final AppRunInfo appRunInfo, long runTime) {
        if (appRunInfo == null || appRunInfo.getKey() == null) {
            return null;
        }
        LogHelper.log(this, "insert or update appRunInfo");
        AppRunTime rtnAppRunTime = getAppRunTimeByKey(appRunInfo.getKey());
        if (rtnAppRunTime != null) {
            // runTime is a long, so the division truncates: a stored 10 with runTime 2500 becomes
            // 10 + 2 = 12, and any runTime under 1000 adds nothing.
            rtnAppRunTime.setTotalRunTime(rtnAppRunTime.getTotalRunTime() + (runTime/1000));
            IDatabaseModelOperator<AppRunTime> operator = 
                    DI.getInstance(new TypeLiteral<IDatabaseModelOperator<AppRunTime>>() {});
            if (getDatabase().update(
                    getTableName(), operator.generate(rtnAppRunTime), "app_key=?", new String[] { rtnAppRunTime.getKey() }) 
                    == -1) {
                return null;
            } else {
                return rtnAppRunTime;
            }
        } else {
            // This overwrites the caller's appRunInfo, and runTime is ignored here: wrapDBModel
            // then stores 2000 / 1000 = 2 as the first total.
            appRunInfo.setTotalTime(2000); //默认运行时长为2s
            AppRunTime currentRawRecord = wrapDBModel(appRunInfo);
            if (insertRecord(currentRawRecord) == -1) {
                return null;
            } else {
                return currentRawRecord;
            }
        }
    }
    
    /**
     * Copies key, package name and version name, and stores the total time divided by 1000; null
     * info gives null.
     */
    private AppRunTime wrapDBModel(final AppRunInfo info) {
        if (info == null) {
            return null;
        }
        AppRunTime appRunTime = new AppRunTime();
        appRunTime.setKey(info.getKey());
        appRunTime.setPackageName(info.getPackageName());
        appRunTime.setVersionName(info.getVersionName());
        appRunTime.setTotalRunTime(info.getTotalTime()/1000);
        return appRunTime;
    }
}
