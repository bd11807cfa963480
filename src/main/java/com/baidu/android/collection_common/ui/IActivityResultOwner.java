/*
 * Registers a result parser against an activity request code.
 */
package com.baidu.android.collection_common.ui;

public interface IActivityResultOwner {
	void setParser(int requestCode, IActivityResultParser resultParer);	
}
