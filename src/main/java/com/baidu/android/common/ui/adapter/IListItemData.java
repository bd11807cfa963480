/*
 * Marker type for list items, with no methods.
 */
package com.baidu.android.common.ui.adapter;

public interface IListItemData {
}
