/*
 * Holds one app record keyed by the server id given at construction. The other fields start null
 * and are filled in through setters.
 */
package com.baidu.android.crowdtestapi.app;

/**
 * An app of the crowd-test store, as the app list service gives it.
 */
public class CTAppInfo {
    /**
     * Set only in the constructor; no setter exists.
     */
    private long _serverId;
    private String _packageName;
    private String _name;
    private String _displayName;
    private String _logoUrl;

    public CTAppInfo(long serverId) {
        _serverId = serverId;
    }

    public long getServerId() {
        return _serverId;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        _packageName = packageName;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(String displayName) {
        _displayName = displayName;
    }

    public void setLogoUrl(String logoUrl) {
        _logoUrl = logoUrl;
    }
}
