/*
 * Serializable, mutable record of a package name, its version name and an int monitor type, each
 * set and read through plain accessors. The strings start null and the type starts at 0 until set.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class MonitorInfo implements Serializable {

    private String mPackageName;

    private String mVerisonName;

    private int mMonitorType;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getVerisonName() {
        return mVerisonName;
    }

    public void setVerisonName(String verisonName) {
        mVerisonName = verisonName;
    }

    public int getMonitorType() {
        return mMonitorType;
    }

    public void setMonitorType(int monitorType) {
        mMonitorType = monitorType;
    }
}
