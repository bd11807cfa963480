// Stand-in for the passport SDK's FillUsernameCallback.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.FillUsernameResult;

/**
 * fillUsername calls onBdussExpired for an unknown bduss and onUserHaveUsername for an account
 * already named.
 */
public interface FillUsernameCallback extends SapiCallback<FillUsernameResult> {
    void onUserHaveUsername(FillUsernameResult result);

    void onBdussExpired(FillUsernameResult result);
}
