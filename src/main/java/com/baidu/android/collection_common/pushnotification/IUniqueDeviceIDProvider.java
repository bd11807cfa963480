package com.baidu.android.collection_common.pushnotification;

/**
 * Unique device ID provider
 *
 */
public interface IUniqueDeviceIDProvider {
	/**
	 * Supplies the ID used to identify this device.
	 */
	String getDeviceID();
}
