// Stand-in for the passport SDK's AccountCenterCallback: what the account center page reports.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountCenterResult;

public abstract class AccountCenterCallback {
    public abstract void onFinish(AccountCenterResult result);

    public void onSocialBind(String socialType) {
    }

    public void onBdussChange() {
    }
}
