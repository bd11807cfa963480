// Stand-in for the passport SDK's PassportSDK: opens the stand-in's sign-in page and answers the
// account center from the session kept on the device.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Intent;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.ui.LoginActivity;

public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void startLogin(Activity activity, WebAuthListener listener, WebLoginDTO dto) {
        LoginActivity.setWebAuthListener(listener);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_PRESET_UNAME, dto.preSetUname);
        activity.startActivity(intent);
        activity.overridePendingTransition(dto.openEnterAnimId, dto.openExitAnimId);
    }

    /**
     * The account center works on the account the bduss belongs to. When that is not the current
     * session it asks for a new sign-in (RESULT_CODE_NEED_LOGIN), naming the user to sign in.
     */
    public void loadAccountCenter(AccountCenterCallback callback, AccountCenterDTO dto) {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        SapiAccount session = manager.getSession();
        AccountCenterResult result = new AccountCenterResult();
        if (session == null || !session.bduss.equals(dto.bduss)) {
            SapiAccount account = manager.findByBduss(dto.bduss);
            result.setResultCode(AccountCenterResult.RESULT_CODE_NEED_LOGIN);
            result.setResultMsg("请重新登录");
            result.preSetUserName = account == null ? null : account.username;
        } else {
            result.setResultMsg("成功");
        }
        callback.onFinish(result);
    }
}
