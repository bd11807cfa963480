/*
 * Read access to named parameters, with int lookup falling back to a caller default.
 */
package com.baidu.android.collection_common.model.params;

public interface IParameters {
	String getString(String key);
	
	int getInt(String key, int defaultValue);
	
	boolean containsKey(String key);

}
