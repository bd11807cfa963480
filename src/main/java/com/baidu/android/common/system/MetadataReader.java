/*
 * Reads values from this application's manifest meta-data bundle, loaded once in the constructor.
 * If the package lookup fails or there is no meta-data, the bundle stays null and every getter
 * returns its fallback: the given default int, null, or false.
 */
package com.baidu.android.common.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.common.model.params.IParameters;
import com.baidu.android.common.util.LogHelper;
import com.google.inject.Inject;

/**
 * 从AndroidManifest里面的metadata读取对应的数据，这里的信息都只读，不可写。
 * 
 *
 */
public class MetadataReader implements IParameters {
	/**
	 * Null when the manifest has no meta-data or the package lookup failed.
	 */
	Bundle _bundle = null;
	
	@Inject
	public MetadataReader(Context ctx) {
		try {
			ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
            _bundle = app.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.log(e);
		}
	}
	
	@Override
	public int getInt(String name, int defaultValue) {
		return _bundle != null ? _bundle.getInt(name, defaultValue) : defaultValue; 
	}

	@Override
	public String getString(String name) {
		return _bundle == null ? null : _bundle.getString(name);
	}

	@Override
	public boolean containsKey(String name) {
		return _bundle == null ? false : _bundle.containsKey(name);
	}
	
	

}
