package com.baidu.android.collection_common.system.version;

/**
 * Interface to access version information.
 */
public interface IVersionManager
{
    /**
     * Get version code.
     *
     * @return Version code.
     */
    int getVersionCode();

    /**
     * Get version name.
     *
     * @return Version name.
     */
    String getVersionName();
}
