/*
 * A map key-value entry that can also be serialized by Java.
 */
package com.baidu.android.common.model;

import java.io.Serializable;
import java.util.Map;

public interface ISerializableEntry<K, V> extends Map.Entry<K, V>, Serializable {
}
