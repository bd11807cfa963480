/*
 * Host that accepts UI resources and also exposes its Activity.
 */
package com.baidu.android.collection_common.ui;

public interface IActivityResourceHost extends IUIResourceHost, IHaveActivity {
}
