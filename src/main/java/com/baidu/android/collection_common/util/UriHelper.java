/*
 * Returns a Uri with query parameters appended through Uri.Builder, leaving out any whose value is
 * empty or null.
 */
package com.baidu.android.collection_common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class UriHelper {
    
    /**
     * Empty values are skipped but keys are not checked; parameters follow the map's key order.
     */
    public static Uri appendURLParameters(Uri originalURL, Map<String, String> params){
        Uri.Builder builder = originalURL.buildUpon();
        String value;
        for(String key : params.keySet()){
            value = params.get(key);
            if(!TextUtils.isEmpty(value)){
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build();
    }
    
    public static Uri appendURLParameters(Uri originalURL, String key, String value){
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            Uri.Builder builder = originalURL.buildUpon();
            builder.appendQueryParameter(key, value);
            // When the key or value is empty, the original Uri is returned unchanged.
            originalURL = builder.build();
        }
        return originalURL;
    }

}
