package com.baidu.addressugc.bizlogic;

import com.baidu.addressugc.model.AppRunTime;

/**
 * Told the run time recorded for an app once its recording stops; null if none was recorded.
 */
public interface IRecordStoppedHandler {
	void handleResult(AppRunTime appRunTime);
}
