/*
 * Writable parameters that can also enumerate their keys.
 */
package com.baidu.android.collection_common.model.params;

public interface IMutableParametersWithKeySet extends IMutableParameters, IParametersWithKeySet {

}
