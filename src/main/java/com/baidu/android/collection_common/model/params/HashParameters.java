/*
 * Mutable string parameters backed by a HashMap, which supplies the key set, the lookups and
 * containsKey directly.
 */
package com.baidu.android.collection_common.model.params;

import java.util.HashMap;
import java.util.Set;

public class HashParameters extends AbstractMutableStringParameters {
	HashMap<String, String> _map = new HashMap<String, String>();
	
	@Override
	public String getString(String key) {
		// An absent key returns null, and so does a key stored with a null value. Only containsKey
		// tells the two apart.
		if(_map.containsKey(key)){
			return _map.get(key);
		}else{
			return null;
		}
	}

	@Override
	public void putString(String key, String value) {
		_map.put(key, value);
	}

	@Override
	public boolean containsKey(String key) {
		return _map.containsKey(key);
	}

	@Override
	public Set<String> keySet() {
		return _map.keySet();
	}

}
