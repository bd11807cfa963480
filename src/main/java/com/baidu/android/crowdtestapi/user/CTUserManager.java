/*
 * Carries out the user operations by looking up a service agent from the DI container on every
 * call and delegating to it, so no state is kept between calls. Avatar and gift-info calls go
 * through WSUserInfoAgent, registration goes through CrowdtestCommonServiceAgent, and the current
 * user comes from the injected auth manager for BdussUserIdentity.
 */
package com.baidu.android.crowdtestapi.user;

import android.content.Context;

import com.baidu.android.collection_common.auth.IAuthManager;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpHelper;
import com.baidu.android.crowdtestapi.dataaccess.agent.CrowdtestCommonServiceAgent;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSUserInfoAgent;
import com.google.inject.TypeLiteral;

import java.io.File;

/**
 * 众测用户管理类
 * 
 */
public class CTUserManager implements ICTUserManager {

    @Override
    public File downloadUserAvatar(Context context) {
        WSUserInfoAgent uia = DI.getInstance(WSUserInfoAgent.class);
        // The avatar URL is fetched with a null execution control, and an empty URL returns null
        // without any download.
        String uri = uia.getUserAvatarUrl(null);
        return uri.length() == 0 ? null : HttpHelper.downloadFile(uri);
    }

    @Override
    public CTGiftReceiveInfo getUserGiftInfo(IExecutionControl control) {
        WSUserInfoAgent uia = DI.getInstance(WSUserInfoAgent.class);
        return uia.getUserGiftReceiveInfo(control);
    }

    @Override
    public void submitUserGiftInfo(String phoneNumber, IExecutionControl control) {
        WSUserInfoAgent uia = DI.getInstance(WSUserInfoAgent.class);
        // The agent takes the control before the phone number, the reverse of this method's
        // parameter order.
        uia.submitUserGiftReceiveInfo(control, phoneNumber);
    }

    @Override
    public BdussUserIdentity getCurrentUser() {
        // The anonymous TypeLiteral subclass keeps the generic type argument, so DI resolves the
        // IAuthManager bound for BdussUserIdentity rather than a raw IAuthManager.
        IAuthManager<BdussUserIdentity> am = DI.getInstance(new TypeLiteral<IAuthManager<BdussUserIdentity>>(){});
        return am.getCurrentUser();
    }

    @Override
    public void registerUser(String source, IExecutionControl control) {
        CrowdtestCommonServiceAgent csa = DI.getInstance(CrowdtestCommonServiceAgent.class);
        csa.registerUser(source, control);
    }

}
