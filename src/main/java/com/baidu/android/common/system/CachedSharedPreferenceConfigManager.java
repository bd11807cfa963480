/*
 * Implements IConfigManager with an in-memory map in front of a SharedPreferences, taken either
 * from a Context's default preferences or passed in directly. getValue fills the map on first
 * read, setValue writes only to the map and marks the key dirty, and commit copies the dirty keys
 * through one editor. Uncommitted values are therefore visible to getValue at once.
 */
package com.baidu.android.common.system;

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
	private SharedPreferences _sp;
	private Map<String, String> _cache;
	private Set<String> _keysToWrite;
	
	@Inject
	public CachedSharedPreferenceConfigManager(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context cannot be null.");
		
		_ctx = context;
		_sp = PreferenceManager.getDefaultSharedPreferences(_ctx);
		
		init();
	}
	
	public CachedSharedPreferenceConfigManager(SharedPreferences sp) {
		if (sp == null)
			throw new IllegalArgumentException("sp cannot be null.");
		
		_sp = sp;
		
		init();
	}
	
	private void init() {
		_cache = new HashMap<String, String>();
		_keysToWrite = new HashSet<String>();
	}
	
	@Override
	public boolean isSet(String name) {
		String value = getValue(name);
		
		if (value == null || value.length() == 0)
			return false;
		
		return true;
	}

	@Override
	public String getValue(String name) {
		// Misses are cached too: a key absent from storage is stored as null, so later reads skip
		// SharedPreferences.
		if (_cache.containsKey(name) == false) {
			_cache.put(name, _sp.getString(name, null));
		}
		
		return _cache.get(name);
	}

	@Override
	public void setValue(String name, String value) {
		_cache.put(name, value);
		
		if (_keysToWrite.contains(name) == false)
			_keysToWrite.add(name);
	}

	@Override
	public boolean commit() {
		SharedPreferences.Editor editor = _sp.edit();
		
		for (String key : _keysToWrite) {
			String value = _cache.get(key);
			// Setting a value to null through setValue removes the key from storage on commit.
			if (value == null) {
				editor.remove(key);
			} else {
				editor.putString(key, _cache.get(key));
			}
		}
		
		boolean ret = editor.commit();
		// Dirty keys stay marked when the commit fails, so the next commit writes them again.
		if (ret == true)
			_keysToWrite.clear();
		
		return ret;
	}

}
