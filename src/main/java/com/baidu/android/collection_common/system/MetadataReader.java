/*
 * Reads the application's manifest meta-data bundle once, at construction, and answers typed
 * lookups from it. If the package lookup fails, the failure is logged and the bundle stays null.
 * Every getter then returns its fallback: defValue, null or false.
 */
package com.baidu.android.collection_common.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

public class MetadataReader implements IParameters {
    
	Bundle _bundle = null;

	@Inject
	public MetadataReader(final Context ctx) {
		try {
			final PackageManager pm = ctx.getPackageManager();
			final ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data entries, a case the
			// getters' null checks also cover.
			_bundle = ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.log(e);
		}

	}

	public int getInt(final String key, final int defValue) {
		if (_bundle == null) {
			return defValue;
		}
		
		return _bundle.getInt(key, defValue);
	}

	public String getString(final String key) {
		if (_bundle == null) {
			return null;
		}
		
		return _bundle.getString(key);
	}

	public boolean containsKey(final String key) {
		if (_bundle == null) {
			return false;
		}
		
		return _bundle.containsKey(key);
	}
}
