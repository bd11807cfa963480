/*
 * Exposes the set of parameter names a container holds.
 */
package com.baidu.android.collection_common.model.params;

import java.util.Set;

public interface IHasKeySet {
    Set<String> keySet();
}
