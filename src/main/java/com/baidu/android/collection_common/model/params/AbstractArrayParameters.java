/*
 * Implements key lookup and key listing over two parallel arrays supplied by subclasses, where
 * keys[i] is paired with values[i].
 */
package com.baidu.android.collection_common.model.params;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Parameters held as two parallel arrays of keys and values.
 */
public abstract class AbstractArrayParameters extends AbstractStringParameters {
	public abstract String[] getKeys();

	public abstract String[] getValues();

	@Override
	public String getString(String key) {
		String[] keys = getKeys();
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				// Null-aware match. The first hit wins, so a duplicate key yields its earliest
				// value. The values array must be at least as long as keys.
				if (keys[i] == null ? key == null : keys[i].equals(key)) {
					return getValues()[i];
				}
			}
		}
		return null;
	}

	@Override
	public Set<String> keySet() {
		// LinkedHashSet keeps array order and drops duplicate keys.
		Set<String> rtn = new LinkedHashSet<String>();
		String[] keys = getKeys();
		if (keys != null) {
			for (String key : keys) {
				rtn.add(key);
			}
		}
		return rtn;
	}
}
