/*
 * Implements IConfigManager with an in-memory map in front of the default or a given
 * SharedPreferences. getValue loads each key from the preferences once and then serves it from the
 * map. setValue updates the map at once and records the key as changed, so readers see the new
 * value before it is written. commit writes every changed key in one editor, removing keys whose
 * value is null.
 */
package com.baidu.android.collection_common.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CachedSharedPreferenceConfigManager implements IConfigManager {
    private Context _ctx;
    
    private Map<String, String> _cache;
    private SharedPreferences _sp;
    /**
     * Keys changed by setValue since the last successful commit; a set, so setting one key twice
     * writes it once.
     */
    private Set<String> _keysToWrite;
    
    @Inject
    public CachedSharedPreferenceConfigManager(final Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        
        _ctx = ctx;
        _sp = PreferenceManager.getDefaultSharedPreferences(_ctx);
        
        this.init();
    }
    
    public CachedSharedPreferenceConfigManager(SharedPreferences sp) {
        if (sp == null) {
            throw new IllegalArgumentException("sp cannot be null.");
        }
        
        _sp = sp;
        
        this.init();
    }
    
    private void init() {
        _cache = new HashMap<String, String>();
        _keysToWrite = new HashSet<String>();
    }
    
    @Override
    public boolean isSet(String key) {
        final String val = getValue(key);
        return val != null && val.length() != 0;
    }
    
    @Override
    public String getValue(String key) {
        if (!_cache.containsKey(key)) {
            // A missing key is cached as null too, since HashMap.containsKey is true for a null
            // value, so it is not read again. Changes made to the preferences by other code after
            // the first read of a key are not seen here.
            _cache.put(key, _sp.getString(key, null));
        }
        return _cache.get(key);
    }
    
    @Override
    public void setValue(String key, String value) {
        _cache.put(key, value);
        if (!_keysToWrite.contains(key)) {
            _keysToWrite.add(key);
        }
    }
    
    @Override
    public boolean commit() {
        SharedPreferences.Editor editor = _sp.edit();
        for (String key : _keysToWrite) {
            // Null means delete, so setValue("k", null) followed by commit removes "k" instead of
            // storing a null string.
            if (_cache.get(key) == null) {
                editor.remove(key);
            } else {
                editor.putString(key, _cache.get(key));
            }
        }
        boolean isCommitSuccess = editor.commit();
        if (isCommitSuccess) {
            // On a failed commit the changed keys are kept, so the next commit tries to write them
            // again.
            _keysToWrite.clear();
        }
        return isCommitSuccess;
    }
    
}
