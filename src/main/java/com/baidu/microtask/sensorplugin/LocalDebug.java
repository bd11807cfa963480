package com.baidu.microtask.sensorplugin;

/**
 * Debug switches shared through VersionConfig; the plug-in reads none of them now.
 */
interface LocalDebug {
}
