package com.baidu.android.collection_common.model;

import java.util.AbstractMap;

/**
 * A plain key/value pair that can be serialized.
 */
public class SimpleEntry<K, V> extends AbstractMap.SimpleEntry<K, V> implements ISerializableEntry<K, V> {
	private static final long serialVersionUID = 1L;

	public SimpleEntry(K key, V value) {
		super(key, value);
	}
}
