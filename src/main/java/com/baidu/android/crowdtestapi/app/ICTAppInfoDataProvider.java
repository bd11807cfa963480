/*
 * Fetches app listings and version details from a data source, with each lookup governed by the
 * given execution control.
 */
package com.baidu.android.crowdtestapi.app;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.system.version.IVersionInfo;

import java.util.List;

public interface ICTAppInfoDataProvider {
    List<CTAppInfo> getAppList(long storeAppId, IExecutionControl execControl);
    IVersionInfo getAppVersion(long appId, IExecutionControl execControl);
}
