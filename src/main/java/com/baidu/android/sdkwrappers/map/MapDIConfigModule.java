/*
 * Guice module that binds IMapManager<MapViewWrapper> to one BDMapManagerProvider built from the
 * context, lifecycle indicator and key given to the constructor.
 */
package com.baidu.android.sdkwrappers.map;

import android.content.Context;

import com.baidu.android.collection_common.inject.ILifecycleIndicator;
import com.baidu.android.collection_common.map.IMapManager;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;

public class MapDIConfigModule extends AbstractModule {

	private ILifecycleIndicator _lci;
	private Context _context;
	private String _mapKey;

	public MapDIConfigModule(Context context, ILifecycleIndicator lci, String mapKey) {
		super();
		_lci = lci;
		_context = context;
		_mapKey = mapKey;
	}

	@Override
	protected void configure() {
		// The anonymous TypeLiteral subclass keeps the generic type argument, which a plain class
		// literal would erase.
		bind(new TypeLiteral<IMapManager<MapViewWrapper>>() {
		}).toProvider(new BDMapManagerProvider(_lci, _context, _mapKey));
	}

}
