/*
 * Stores every value as a string: putInt writes String.valueOf, getInt parses the value back with
 * DataHelper.parseInt and falls back to the default, and containsKey searches keySet().
 */
package com.baidu.android.collection_common.model.params;

import com.baidu.android.collection_common.util.DataHelper;

public abstract class AbstractMutableStringParameters implements IMutableParametersWithKeySet {
	@Override
	public int getInt(String key, int defaultValue){
		return DataHelper.parseInt(getString(key), defaultValue);
	}
	@Override
	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}
	@Override
	public boolean containsKey(String key) {
		return keySet().contains(key);
	}
}
