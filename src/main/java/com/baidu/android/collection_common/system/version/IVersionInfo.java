/*
 * Version data of a published build, compared by version code and downloaded from its URL.
 */
package com.baidu.android.collection_common.system.version;

public interface IVersionInfo
{
    int getVersionCode();

    String getVersionName();

    String getVersionDesc();

    String getUrl();

    int getForceUpdate();
}
