/*
 * Declares lookups of colors, plain and formatted strings, and drawables by resource id.
 */
package com.baidu.android.common.system;

import android.graphics.drawable.Drawable;

public interface IResourceManager {

	public abstract int getColor(int id);

	public abstract String getString(int id);

	public abstract String getString(int resid, Object... formatArgs);

	public Drawable getDrawable(int id);
}
