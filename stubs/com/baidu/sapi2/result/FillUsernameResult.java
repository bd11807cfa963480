// Stand-in for the passport SDK's FillUsernameResult.
package com.baidu.sapi2.result;

public class FillUsernameResult extends SapiResult {
    public static final int RESULT_CODE_USER_HAVE_USERNAME = 160104;
}
