/*
 * Records how long one app version has run, keyed by an MD5 of its package name and version, and
 * carries that record across processes as a Parcelable. A caller polls update with the current
 * running flag; two consecutive true polls add the time elapsed since the last stamp to the total.
 * writeToParcel, CREATOR and readFromParcel share one fixed field order, so a field added or moved
 * in one of them must be mirrored in the other two, or every later field is read from the wrong
 * bytes.
 */
package com.baidu.addressugc.aidl.appmonitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.android.collection_common.util.MD5Helper;

import java.util.Date;

/**
 * 应用运行时长信息
 *
 */
public class AppRunInfo implements Parcelable {
    /**
     * application's package name
     */
    private String _packageName;
    /**
     * app version name
     */
    private String _versionName;
    /**
     * hashed key
     */
    private String _key;
    /**
     * type of this info
     */
    private int _type;
    /**
     * total app running time(ms)
     */
    private long _totalTime;
    /**
     * start date
     */
    private Date _startDate;
    /**
     * the last running date
     */
    private Date _lastRunningDate;

    /**
     * whether it's running now
     */
    private boolean _running;
    /**
     * 该app停止的时点
     */
    private Date _stopDate;


    /**
     * Builds a fresh record: the key is derived from package and version, the total is zero, the
     * app counts as not running, and the start, last-running and stop dates are all set to the
     * moment of construction.
     */
    public AppRunInfo(String packageName, String versionName, int type) {
        _packageName = packageName;
        _versionName = versionName;
        _key = AppRunInfo.generateKey(_packageName, _versionName);
        _type = type;
        _totalTime = 0;
        _startDate = new Date();
        _lastRunningDate = new Date();
        _running = false;
        _stopDate = new Date();
    }

    /**
     * 根据key生成规则生成key值（应用包名+_+版本号）MD5
     */
    public static String generateKey(String packageName, String versionName) {
        // Example: package "a.b" and version "1.0" hash the text "a.b_1.0"; a null package or
        // version is formatted as the word "null" rather than causing a failure.
        return MD5Helper.encodeByMD5(String.format("%s_%s", packageName, versionName));
    }

    public long getTotalTime() {
        return _totalTime;
    }

    public void setTotalTime(long totalTime) {
        this._totalTime = totalTime;
    }

    public Date getStartDate() {
        return _startDate;
    }

    public boolean isRunning() {
        return _running;
    }

    /**
     * Private, so code outside this class changes the flag only through update; the parcel readers
     * inside the class still use it to restore the sent state.
     */
    private void setRunning(boolean running) {
        this._running = running;
    }

    /**
     * check if it is running now. if so, calculate the difference between
     * Date.now and lastRunningDate then update totalTime and lastRunningDate.
     */
    public void update(boolean runningSign) {
        // Time is added only when both the previous and the current poll report running; the first
        // true poll after a stop only starts the clock. Example: last stamp at 10,000 ms and now
        // 13,000 ms adds 3,000 ms; if the clock moved backwards the difference is clamped to 0 so
        // the total never shrinks.
        if (_running && runningSign) {
            Date lastRunningDate = new Date();
            long diff = (lastRunningDate.getTime() - _lastRunningDate
                    .getTime()) > 0 ? (lastRunningDate.getTime() - _lastRunningDate
                    .getTime()) : 0;
            this.setTotalTime(this.getTotalTime() + diff);
        }
        // The flag is stored before the stamp is refreshed, so a false poll leaves lastRunningDate
        // at the last moment the app was seen running.
        this.setRunning(runningSign);
        if (_running) {
            this._lastRunningDate = new Date();
        }
    }

    public Date getLastRunningDate() {
        return _lastRunningDate;
    }

    public Date getStopDate() {
        return _stopDate;
    }

    public void setStopDate(Date stopDate) {
        _stopDate = stopDate;
    }

    public String getPackageName() {
        return _packageName;
    }

    public String getVersionName() {
        return _versionName;
    }

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        _key = key;
    }

    public int getType() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    public void setStartDate(Date startDate) {
        _startDate = startDate;
    }

    public void setLastRunningDate(Date lastRunningDate) {
        _lastRunningDate = lastRunningDate;
    }

    /**
     * 实现parcelable必须重写的方法
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * 实现parcelable必须实现的方法
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_packageName);
        dest.writeString(_versionName);
        dest.writeString(_key);
        dest.writeInt(_type);
        dest.writeLong(_totalTime);
        // Dates travel as epoch milliseconds, so each date must be non-null here; getTime on a
        // null date would throw.
        dest.writeLong(_startDate.getTime());
        dest.writeByte((byte) (_running ? 1 : 0));//if running this will be 1 or else will be 0
        dest.writeLong(_lastRunningDate.getTime());
        // stopDate is written last and must stay last in the readers as well.
        dest.writeLong(_stopDate.getTime());
    }

    /**
     * 实现parcelable必须有的属性和方法
     */
    public static final Parcelable.Creator<AppRunInfo> CREATOR = new Parcelable.Creator<AppRunInfo>() {
        public AppRunInfo createFromParcel(Parcel ps) {
            String packageName = ps.readString(); //顺序与writeToParcel一致：packageName versionName key type totalTime startDate running lastRunningDate stopDate
            String versionName = ps.readString();
            String key = ps.readString();
            int type = ps.readInt();
            long totalTime = ps.readLong();
            Date startDate = new Date(ps.readLong());
            boolean isRunning = (ps.readByte()) == 0 ? false : true;
            Date lastRunningDate = new Date(ps.readLong());
            Date stopDate = new Date(ps.readLong());
            // The constructor recomputes the key and resets the total, flag and dates, so each
            // value read from the parcel is applied afterwards through the setters, overwriting
            // those defaults; setKey keeps the key that was sent even if it differs from the
            // derived one.
            AppRunInfo appRunInfo = new AppRunInfo(packageName, versionName, type);
            appRunInfo.setKey(key);
            appRunInfo.setTotalTime(totalTime);
            appRunInfo.setStartDate(startDate);
            appRunInfo.setRunning(isRunning);
            appRunInfo.setLastRunningDate(lastRunningDate);
            appRunInfo.setStopDate(stopDate);
            return appRunInfo;
        }

        @Override
        public AppRunInfo[] newArray(int size) {
            return new AppRunInfo[size];
        }
    };

    /**
     * 从parcel读取数据并生成新的AppRunInfo对象
     */
    public AppRunInfo readFromParcel(Parcel ps) {
        String packageName = ps.readString(); //顺序与writeToParcel一致：packageName versionName key type totalTime startDate running lastRunningDate stopDate
        String versionName = ps.readString();
        String key = ps.readString();
        int type = ps.readInt();
        long totalTime = ps.readLong();
        Date startDate = new Date(ps.readLong());
        boolean isRunning = (ps.readByte()) == 0 ? false : true;
        Date lastRunningDate = new Date(ps.readLong());
        Date stopDate = new Date(ps.readLong());
        // The record read here is a new object; the receiver's own fields are left unchanged, so
        // the parsed data exists only in the returned value.
        AppRunInfo appRunInfo = new AppRunInfo(packageName, versionName, type);
        appRunInfo.setKey(key);
        appRunInfo.setTotalTime(totalTime);
        appRunInfo.setStartDate(startDate);
        appRunInfo.setRunning(isRunning);
        appRunInfo.setLastRunningDate(lastRunningDate);
        appRunInfo.setStopDate(stopDate);
        return appRunInfo;
    }
}
