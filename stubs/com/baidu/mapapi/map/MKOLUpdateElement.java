// Stand-in for the Baidu Map SDK's MKOLUpdateElement (2.x): a city's offline package and its download state.
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	/** status values: 1 downloading, 2 waiting, 3 suspended, 4 finished. */
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int ratio;
	public int status;
}
