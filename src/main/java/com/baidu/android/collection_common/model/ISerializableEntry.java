/*
 * Map.Entry that is also Serializable, adding no methods.
 */
package com.baidu.android.collection_common.model;

import java.io.Serializable;
import java.util.Map;

public interface ISerializableEntry<K, V> extends Map.Entry<K, V>, Serializable {

}
