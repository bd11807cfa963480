/*
 * String key-value configuration contract; setValue changes are persisted by commit.
 */
package com.baidu.android.collection_common.system;

public interface IConfigManager {
	
	boolean isSet(String key);

	String getValue(String key);

	void setValue(String key, String value);

	boolean commit();

}
