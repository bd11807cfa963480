// Stand-in for the passport SDK's AccountCenterResult: how the account center page closed.
package com.baidu.sapi2.result;

public class AccountCenterResult extends SapiResult {
    /** The account center asks the app to sign the user in again. */
    public static final int RESULT_CODE_NEED_LOGIN = -10001;

    public String preSetUserName;
    public String encryptedId;
    public boolean isAccountDestory;
    public boolean isAccountFreeze;
    boolean loggedIn;

    /** The app reports that the sign-in the account center asked for succeeded. */
    public void loginSuc() {
        loggedIn = true;
    }
}
