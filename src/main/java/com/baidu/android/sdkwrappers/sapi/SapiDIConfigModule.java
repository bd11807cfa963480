package com.baidu.android.sdkwrappers.sapi;

import com.baidu.android.collection_common.auth.IAuthManager;
import com.baidu.android.collection_common.auth.bduss.AbstractBdussAuthManager;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.sapi2.SapiAccountManager;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

/**
 * Binds the auth manager of the passport login: the user SapiLoginHelperBuilder's helper logs in
 * is kept in the app's settings until logout, which also ends the passport session.
 */
public class SapiDIConfigModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(new TypeLiteral<IAuthManager<BdussUserIdentity>>() {
        }).to(SapiAuthManager.class).in(Singleton.class);
    }

    static class SapiAuthManager extends AbstractBdussAuthManager {
        @Inject
        SapiAuthManager(IConfigManager configManager) {
            super(configManager);
        }

        /**
         * The login state needs no parameters.
         */
        @Override
        public void init(IParameters parameters) {
        }

        /**
         * The passport session ends with the app's login.
         */
        @Override
        public void logout() {
            super.logout();
            SapiAccountManager.getInstance().logout();
        }
    }
}
