// Stand-in for the passport SDK's v1 SapiHelper: logout, loga and name suggestions, answered from the
// accounts the stand-in keeps on the device (shared with SapiAccountManager). Callbacks run at once.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.model.SuggestNameResponse;
import com.baidu.sapi2.utils.SapiUtils;

import java.util.UUID;

public class SapiHelper {
    static final int ERROR_BDUSS_EXPIRED = 160102;
    static final int ERROR_CHECK_TOKEN_FAIL = 210002;
    static final int ERROR_NAME_INVALID = 130007;

    private static final SapiHelper INSTANCE = new SapiHelper();

    private Context context;

    public static SapiHelper getInstance() {
        return INSTANCE;
    }

    public void initial(Context context, int environment, String tpl, String appId, String signKey) {
        this.context = context;
        SapiAccountManager.getInstance().attach(context);
    }

    public void destroy() {
        context = null;
    }

    /** Ends the session of the bduss. false when the helper is not initialised. */
    public boolean logout(SapiCallBack callback, String bduss, String ptoken, String stoken) {
        if (context == null) {
            return false;
        }
        SapiAccount account = SapiAccountManager.getInstance().findByBduss(bduss);
        if (account == null) {
            callback.onEvent(ERROR_BDUSS_EXPIRED, null);
        } else {
            SapiAccountManager.getInstance().removeLoginAccount(account);
            callback.onEvent(0, null);
        }
        return true;
    }

    /** Issues an auth value to the holder of a matching bduss and ptoken. */
    public boolean loga(SapiCallBack callback, String bduss, String ptoken) {
        if (context == null) {
            return false;
        }
        SapiAccount account = SapiAccountManager.getInstance().findByBduss(bduss);
        if (account == null || account.ptoken == null || !account.ptoken.equals(ptoken)) {
            callback.onEvent(ERROR_CHECK_TOKEN_FAIL, null);
        } else {
            callback.onEvent(0, UUID.randomUUID().toString().replace("-", ""));
        }
        return true;
    }

    /** Whether the name is registered, and up to three free names made from it. */
    public boolean getSuggestName(SapiCallBack callback, String name) {
        if (context == null) {
            return false;
        }
        SapiAccountManager manager = SapiAccountManager.getInstance();
        if (!SapiUtils.isValidUsername(name)) {
            callback.onEvent(ERROR_NAME_INVALID, null);
            return true;
        }
        SuggestNameResponse response = new SuggestNameResponse();
        response.mIsExists = manager.getUid(name) != null;
        for (int i = 1; response.mIsExists && response.mSuggestList.size() < 3; i++) {
            String suggestion = name.length() > 12 ? name.substring(0, 12) + i : name + i;
            if (manager.getUid(suggestion) == null) {
                response.mSuggestList.add(suggestion);
            }
        }
        callback.onEvent(0, response);
        return true;
    }
}
