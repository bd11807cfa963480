/*
 * Connects the abstract shared-preference config manager to a private preferences file named by
 * the given namespace.
 */
package com.baidu.android.crowdtestapi.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.collection_common.system.AbstractSharedPreferenceConfigManager;

public class SSOHostConfigManager extends AbstractSharedPreferenceConfigManager {
    
    private Context _ctx;
    private String _namespace;
    
    public SSOHostConfigManager(Context context, String namespace) {
        _ctx = context;
        _namespace = namespace;
    }
    
    private static SharedPreferences createSharedPreferences(Context context, String namespace) {
        return context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    @Override
    protected SharedPreferences getSharedPreferences() {
        // The preferences are looked up from the context on each call rather than held in a field.
        return createSharedPreferences(_ctx, _namespace);
    }

}
