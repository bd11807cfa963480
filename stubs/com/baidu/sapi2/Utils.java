// Stand-in for the passport SDK's v1 Utils.
package com.baidu.sapi2;

import android.text.TextUtils;

public class Utils {
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && value.trim().length() > 0;
    }
}
