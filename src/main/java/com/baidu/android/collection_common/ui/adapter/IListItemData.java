/*
 * Marker type for items that list adapters and view builder dispatchers accept.
 */
package com.baidu.android.collection_common.ui.adapter;

public interface IListItemData {

}
