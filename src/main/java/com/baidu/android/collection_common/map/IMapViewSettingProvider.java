package com.baidu.android.collection_common.map;

/**
 * Passed to IMapView.applySetting, where one flag chooses satellite or normal view.
 */
public interface IMapViewSettingProvider {

    /**
     *
     * @return true to enable satellite view only, false to enable normal view.
     */
    boolean getSatelliteViewEnabled();
}
