/*
 * Exposes an object's server-side identifier as a long.
 */
package com.baidu.android.common.model;

public interface IHaveServerID {
	long getServerId();
}
