/*
 * Supplies a device identifier as a string through getDeviceID.
 */
package com.baidu.android.common.pushnotification;

public interface IUniqueDeviceIDProvider {
	String getDeviceID();
}
