/*
 * Describes an offered version: name, integer code used for newness checks, description and
 * download URL.
 */
package com.baidu.android.common.system.version;

public interface IVersionInfo {
    String getVersionName();

    int getVersionCode();

    String getVersionDesc();

    String getUrl();
}
