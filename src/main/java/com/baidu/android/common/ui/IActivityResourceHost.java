/*
 * Combines accepting UI resources with access to the hosting Activity.
 */
package com.baidu.android.common.ui;

public interface IActivityResourceHost extends IUIResourceHost, IHaveActivity {
}
