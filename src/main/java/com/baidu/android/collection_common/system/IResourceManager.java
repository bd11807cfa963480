/*
 * Contract for looking up strings (optionally formatted with arguments), colors and drawables by
 * Android resource id.
 */
package com.baidu.android.collection_common.system;

import android.graphics.drawable.Drawable;

/**
 * 资源管理器
 * 
 */
public interface IResourceManager {
	/*
	 * String
	 */
	String getString(int resourceId);
	String getString(int resourceId, Object... args);

	/*
	 * Color
	 */
	int getColor(int resourceId);
	
	/*
	 * Drawable
	 */
	Drawable getDrawable(int resourceId);
	
}
