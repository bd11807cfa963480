/*
 * Supplies BDMapManager instances for dependency injection, building each from the stored context
 * and key and closing it on disposal; the lifecycle indicator is only passed to the base class.
 */
package com.baidu.android.sdkwrappers.map;

import android.content.Context;

import com.baidu.android.collection_common.inject.AbstractLifecycleDIProvider;
import com.baidu.android.collection_common.inject.ILifecycleIndicator;
import com.baidu.android.collection_common.map.IMapManager;
import com.baidu.android.collection_common.util.LogHelper;

public class BDMapManagerProvider extends AbstractLifecycleDIProvider<IMapManager<MapViewWrapper>> {
	private final Context _context;
	private final String _mapKey;
	
	public BDMapManagerProvider(ILifecycleIndicator lci, Context context, String mapKey) {
		super(lci);

		_context = context;
		_mapKey = mapKey;
	}

	@Override
	protected IMapManager<MapViewWrapper> createInstance() {
		LogHelper.log(this, "Creating Map Manager");
		return new BDMapManager(_context, _mapKey);
	}

	@Override
	protected void disposeInstance(IMapManager<MapViewWrapper> instance) {
		LogHelper.log(this, "Disposing Map Manager");
		// Closing sets the manager's closed flag, so views still bound to it skip their own
		// destroy.
		instance.close();
	}
}
