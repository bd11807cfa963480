/*
 * Exposes an object's server id as a long.
 */
package com.baidu.android.collection_common.model;

public interface IHaveServerID {
	public long getServerId();
}
