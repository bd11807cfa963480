/*
 * Lets callers choose whether GPS or network positioning is preferred.
 */
package com.baidu.android.common.location;

public interface ISignalSourceSelector {
	void setGPSFirst();
	void setNetworkFirst();
}
