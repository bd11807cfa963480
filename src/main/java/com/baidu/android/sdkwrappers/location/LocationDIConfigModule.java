package com.baidu.android.sdkwrappers.location;

import com.baidu.android.collection_common.location.ILocationManager;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

/**
 * Binds ILocationManager to the location SDK's client; one manager serves the whole app, so the
 * start/stop tags of all callers meet in it.
 */
public class LocationDIConfigModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ILocationManager.class).to(BDLocationManager.class).in(Singleton.class);
    }
}
