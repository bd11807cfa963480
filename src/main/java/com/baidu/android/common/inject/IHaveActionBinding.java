/*
 * Contract for objects that report their action binding as a String.
 */
package com.baidu.android.common.inject;

public interface IHaveActionBinding {

	String getActionBinding();
}
