/*
 * Read-only counterpart: getInt parses the subclass's string value through DataHelper with a
 * fallback default, and containsKey searches keySet().
 */
package com.baidu.android.collection_common.model.params;

import com.baidu.android.collection_common.util.DataHelper;

public abstract class AbstractStringParameters implements IParametersWithKeySet {
	@Override
	public int getInt(String key, int defaultValue){
		return DataHelper.parseInt(getString(key), defaultValue);
	}
	@Override
	public boolean containsKey(String key) {
		return keySet().contains(key);
	}
}
