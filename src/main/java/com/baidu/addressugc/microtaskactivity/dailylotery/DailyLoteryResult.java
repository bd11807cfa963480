/*
 * Holds the result string and the message of a daily lottery, as DailyLoteryResultConvertor fills
 * them.
 */
package com.baidu.addressugc.microtaskactivity.dailylotery;

/**
 * 类简要描述 每日抽奖结果
 * 
 * <p>
 * 每日抽奖结果
 */
public class DailyLoteryResult {
    private String _result;
    private String _msg;

    public String getResult() {
        return _result;
    }

    public void setResult(String result) {
        _result = result;
    }

    public String getMsg() {
        return _msg;
    }

    public void setMsg(String msg) {
        _msg = msg;
    }
}
