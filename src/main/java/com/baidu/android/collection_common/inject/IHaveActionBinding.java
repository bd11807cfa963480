/*
 * Lets an implementer report an action binding as a plain string.
 */
package com.baidu.android.collection_common.inject;

public interface IHaveActionBinding {
	String getActionBinding();
}
