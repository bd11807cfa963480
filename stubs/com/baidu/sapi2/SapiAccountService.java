// Stand-in for the passport SDK's account service: the server calls, answered from the accounts the
// stand-in keeps on the device. Callbacks run at once on the calling thread.
package com.baidu.sapi2;

import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.FillUsernameResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.shell.callback.QrAppLoginCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.QrAppLoginResponse;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.UUID;

public class SapiAccountService {
    static final int ERROR_NO_SUCH_USER = 160103;
    static final int ERROR_BDUSS_EXPIRED = 400021;
    static final int ERROR_USERNAME_INVALID = 400022;
    static final int ERROR_USERNAME_TAKEN = 400023;

    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    /** Signs this app in as the user named by the scanned code's cmd, if the service knows that user. */
    public void qrAppLogin(QrAppLoginCallBack callback, String sign, String cmd) {
        if (TextUtils.isEmpty(sign) || manager.getUid(cmd) == null) {
            callback.onQrCodeInvalid();
        } else {
            manager.signIn(cmd, null);
            callback.onSuccess(new QrAppLoginResponse());
        }
        callback.onFinish();
    }

    /** Issues a fresh bduss for the user of the credentials and makes that account the session. */
    public void relogin(SapiCallBack<SapiResponse> callback, SapiAccount.ReloginCredentials credentials) {
        SapiAccount account = credentials == null ? null : manager.findByUid(credentials.uid);
        if (account == null) {
            callback.onSystemError(ERROR_NO_SUCH_USER);
            return;
        }
        manager.issueTokens(account);
        manager.saveAccount(account);
        manager.validate(account);
        callback.onSuccess(new SapiResponse());
    }

    /** Signs in the user tied to this device's id; false when the device has no id. */
    public boolean deviceLogin(SapiCallBack<SapiResponse> callback) {
        String deviceId = Settings.Secure.getString(manager.context().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        manager.signIn("device_" + deviceId, null);
        callback.onSuccess(new SapiResponse());
        return true;
    }

    /** Grants an access token to the account holding the bduss. */
    public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
        callback.onStart();
        OAuthResult result = new OAuthResult();
        if (manager.findByBduss(bduss) == null) {
            result.setResultCode(ERROR_BDUSS_EXPIRED);
            result.setResultMsg("登录状态失效");
            callback.onFailure(result);
        } else {
            result.accessToken = UUID.randomUUID().toString().replace("-", "");
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    /** Gives a user name to an account that has none (a social sign-in). */
    public void fillUsername(FillUsernameCallback callback, String bduss, String username) {
        callback.onStart();
        FillUsernameResult result = new FillUsernameResult();
        SapiAccount account = manager.findByBduss(bduss);
        if (account == null) {
            result.setResultCode(ERROR_BDUSS_EXPIRED);
            result.setResultMsg("登录状态失效");
            callback.onBdussExpired(result);
        } else if (!TextUtils.isEmpty(account.username)) {
            result.setResultCode(FillUsernameResult.RESULT_CODE_USER_HAVE_USERNAME);
            result.setResultMsg("用户已有用户名");
            callback.onUserHaveUsername(result);
        } else if (!SapiUtils.isValidUsername(username)) {
            result.setResultCode(ERROR_USERNAME_INVALID);
            result.setResultMsg("用户名不合法");
            callback.onFailure(result);
        } else if (manager.getUid(username) != null) {
            result.setResultCode(ERROR_USERNAME_TAKEN);
            result.setResultMsg("用户名已被占用");
            callback.onFailure(result);
        } else {
            manager.register(username, account.uid);
            account.username = username;
            account.displayname = username;
            manager.saveAccount(account);
            result.setResultMsg("用户名补填成功");
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    /** The profile of the account holding the bduss. The stand-in keeps no portraits, so portraitHttps is empty. */
    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        callback.onStart();
        GetUserInfoResult result = new GetUserInfoResult();
        SapiAccount account = manager.findByBduss(bduss);
        if (account == null) {
            result.setResultCode(ERROR_BDUSS_EXPIRED);
            result.setResultMsg("登录状态失效");
            callback.onBdussExpired(result);
        } else {
            result.uid = account.uid;
            result.username = account.username;
            result.displayname = account.displayname;
            result.portraitHttps = "";
            callback.onSuccess(result);
        }
        callback.onFinish();
    }
}
