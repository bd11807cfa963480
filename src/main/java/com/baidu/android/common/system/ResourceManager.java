/*
 * Implements IResourceManager by reading each value from the injected Context's Resources at call
 * time, so nothing is cached and an unknown id fails as Resources does.
 */
package com.baidu.android.common.system;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.inject.Inject;

public class ResourceManager implements IResourceManager {
	private Context _context;

	@Inject
	public ResourceManager(Context context) {
		this._context = context;
	}

	public int getColor(int id) {
		return _context.getResources().getColor(id);
	}

	public String getString(int id) {
		return _context.getResources().getString(id);
	}

	public String getString(int resid, Object... formatArgs) {
		return _context.getResources().getString(resid, formatArgs);
	}

	public Drawable getDrawable(int id) {
		return _context.getResources().getDrawable(id);
	}
}
