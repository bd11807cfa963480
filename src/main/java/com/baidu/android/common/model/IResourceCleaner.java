package com.baidu.android.common.model;

/**
 * <p/>
 * Description : Represents an factory object used to clean the resource. Using
 * this interface, the code passing resource between different components will
 * know how to properly clean the resource.
 */
public interface IResourceCleaner {
	/**
	 * Clean up the associated content resource.
	 */
	void cleanUp();

}
