/*
 * Marker type whose implementations must be Serializable; it adds no methods.
 */
package com.baidu.android.collection_common.model;

import java.io.Serializable;

public interface IContentResource extends Serializable {
}
