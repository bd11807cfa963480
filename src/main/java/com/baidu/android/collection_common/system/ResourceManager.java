/*
 * Implements IResourceManager by passing each lookup to the Resources of the injected Context. An
 * unknown id makes Resources throw Resources.NotFoundException.
 */
package com.baidu.android.collection_common.system;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.inject.Inject;

public class ResourceManager implements IResourceManager {
	
	private Context _context;
	
	@Inject
	public ResourceManager(final Context ctx) {
		_context = ctx;
	}
	
	@Override
	public int getColor(int resourceId) {
		return _context.getResources().getColor(resourceId);
	}

	@Override
	public String getString(int resourceId) {
		return _context.getResources().getString(resourceId);
	}
	
	@Override
	public String getString(int resourceId, Object... formatArgs) {
		return _context.getResources().getString(resourceId, formatArgs);
	}

	@Override
	public Drawable getDrawable(int resourceId) {
		return _context.getResources().getDrawable(resourceId);
	}
}
