/*
 * Supplies map view settings, here only whether the satellite view is enabled.
 */
package com.baidu.android.common.map;

/**
 * <p/>
 * Description : MapView所需要的设置
 */
public interface IMapViewSettingProvider {
    boolean getSatelliteViewEnabled();
}
