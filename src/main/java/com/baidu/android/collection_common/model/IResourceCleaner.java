/*
 * Single cleanUp hook for releasing whatever an implementation holds.
 */
package com.baidu.android.collection_common.model;

public interface IResourceCleaner {

	public void cleanUp();
}
