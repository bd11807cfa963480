// Stand-in for the Baidu Location SDK's LocationClientOption: what LocationClient asks the platform for.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	int scanSpan = 0;
	boolean openGps = false;
	boolean needAddress = false;
	boolean needPoiList = false;
	boolean enableSimulateGps = false;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	/** No effect: fixes pass in the platform's coordinates. */
	public void setCoorType(String coorType) {
	}

	/** Below 1000 ms one fix is given; from 1000 ms on, one every scanSpan ms. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean need) {
		this.needAddress = need;
	}

	/** No effect: the address is the description. */
	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
		this.needPoiList = need;
	}

	/** No effect: GPS fixes are passed on as they come. */
	public void setLocationNotify(boolean notify) {
	}

	/** No effect: there is no location process. */
	public void setIgnoreKillProcess(boolean ignore) {
	}

	/** No effect: there is no crash collection. */
	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
		this.enableSimulateGps = enable;
	}
}
