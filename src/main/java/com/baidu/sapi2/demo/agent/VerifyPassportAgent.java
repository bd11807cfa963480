package com.baidu.sapi2.demo.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

/**
 * 通过bduss查询用户名
 */
public class VerifyPassportAgent {

    /**
     * The user name passport holds for the signed-in account with this uid and bduss; null when no
     * such account is signed in, empty when the account has no user name yet.
     */
    public String getUserNameByBduss(String uid, String bduss, HttpMethod httpMethod,
            List<IHttpRequestModifier> modifiers, IExecutionControl executionControl) {
        for (SapiAccount account : SapiAccountManager.getInstance().getLoginAccounts()) {
            if (account.uid.equals(uid) && account.bduss.equals(bduss)) {
                return account.username;
            }
        }
        return null;
    }
}
