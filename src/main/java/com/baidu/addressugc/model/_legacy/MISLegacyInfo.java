/*
 * Holds two history counters, an all-count and a task count. Each starts at 0 and changes only
 * through its setter.
 */
package com.baidu.addressugc.model._legacy;

public class MISLegacyInfo{

    private int _hisAllCount = 0;

    public int getHistoryAllCount() {
        return _hisAllCount;
    }

    public void setHistoryAllCount(int count) {
        _hisAllCount = count;
    }

    private int _historyTaskCount = 0;

    public void setHistoryTaskCount(int count) {
        _historyTaskCount = count;
    }

    public int getHistoryTaskCount() {
        return _historyTaskCount;
    }
}
