/*
 * Lets an implementer report a view binding as a plain string.
 */
package com.baidu.android.collection_common.inject;

public interface IHaveViewBinding {
	String getViewBinding();
}
