// Stand-in for the passport SDK's WebAuthResult: the outcome of a sign-in page.
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
    public static final int ACCOUNT_TYPE_NORMAL = 1;
    public static final int ACCOUNT_TYPE_SOCIAL = 2;

    public int accountType;
}
