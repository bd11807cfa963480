/*
 * Chooses whether GPS or network positioning takes priority.
 */
package com.baidu.android.collection_common.location;

public interface ISignalSourceSelector {
	void setGPSFirst();
	void setNetworkFirst();
}
