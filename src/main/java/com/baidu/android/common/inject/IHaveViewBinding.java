/*
 * Contract for objects that report their view binding as a String.
 */
package com.baidu.android.common.inject;

public interface IHaveViewBinding {

	String getViewBinding();
}
