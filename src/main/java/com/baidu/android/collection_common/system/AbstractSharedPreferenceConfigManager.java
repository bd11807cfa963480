/*
 * Implements IConfigManager over a SharedPreferences that a subclass supplies. Reads go straight
 * to the preferences. Writes are gathered in one editor, created on the first setValue, which
 * commit flushes and then discards. Values set but not yet committed are therefore not returned by
 * getValue.
 */
package com.baidu.android.collection_common.system;

import android.content.SharedPreferences;

public abstract class AbstractSharedPreferenceConfigManager implements IConfigManager {
    private SharedPreferences.Editor _currentEditor = null;
    
    @Override
    public boolean isSet(String key) {
        String val = getValue(key);
        return val != null && val.length() != 0;
    }
    
    @Override
    public String getValue(String key) {
        return getSharedPreferences().getString(key, null);
    }
    
    @Override
    public void setValue(String key, String value) {
        if (_currentEditor == null) {
            _currentEditor = getSharedPreferences().edit();
        }
        
        _currentEditor.putString(key, value);
    }
    
    @Override
    public boolean commit() {
        if (_currentEditor != null) {
            boolean isCommitSuccess = _currentEditor.commit();
            _currentEditor = null;
            return isCommitSuccess;
        }
        
        // With no pending editor nothing needs writing, so commit reports success.
        return true;
    }
    
    protected abstract SharedPreferences getSharedPreferences();
    
}
