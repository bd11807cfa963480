/*
 * Declares two constant flags; interface fields are implicitly public, static and final.
 */
package com.baidu.microtask.sensorplugin;

interface Feature {
    public final boolean is_for_baidu_map = true;
    public final boolean is_for_pre_import = false;
}
