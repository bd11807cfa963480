// Stand-in for the Baidu Map SDK's PopupClickListener (2.x): a tap on the popup, with the index of the image tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
