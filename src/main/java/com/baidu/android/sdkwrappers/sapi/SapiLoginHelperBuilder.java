/*
 * Provides the login helper used by the passport login flow. login() starts one of two login
 * screens with REQUEST_LOGIN. The parser, registered on the caller's result owner under the same
 * code, turns the returned result into a login event. The event carries a BdussUserIdentity on
 * success, or null and failure otherwise.
 */
package com.baidu.android.sdkwrappers.sapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.collection_common.auth.AbstractLoginHelper;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.ILoginHelperBuilder;
import com.baidu.android.collection_common.auth.LoginEventObject;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.ui.IActivityResultOwner;
import com.baidu.android.collection_common.ui.IActivityResultParser;
import com.baidu.sapi2.demo.activity.FakeLoginActivity;
import com.baidu.sapi2.demo.activity.LoginActivity;

/**
 * Builds a login helper that opens the passport login page (or, in the quick-experience mode, the
 * fake-user login page) for a result, and reports the username, uid and bduss it returns as a
 * BdussUserIdentity. A page closed without them reports a failed login.
 */
public class SapiLoginHelperBuilder implements
        ILoginHelperBuilder<BdussUserIdentity, IActivityLoginHelper<BdussUserIdentity>> {

    /**
     * The same code is used to start the login screen and to register the result parser. Both must
     * agree, or the result is never parsed.
     */
    public static final int REQUEST_LOGIN = 0x0A01;

    @Override
    public IActivityLoginHelper<BdussUserIdentity> build(IParameters params) {
        return new SapiLoginHelper();
    }

    private static class SapiLoginHelper extends AbstractLoginHelper<BdussUserIdentity> implements
            IActivityLoginHelper<BdussUserIdentity> {
        /**
         * Null until setCaller() runs. login() needs a caller set first.
         */
        private Activity _caller;

        private IActivityResultParser _resultParser = new IActivityResultParser() {
            @Override
            public void bind(IActivityResultOwner host) {
                host.setParser(REQUEST_LOGIN, this);
            }

            @Override
            public void checkActivityResult(int resultCode, Intent data) {
                // A result with no intent is treated like one with no extras.
                Bundle extras = data == null ? null : data.getExtras();
                BdussUserIdentity user = null;
                // Only RESULT_OK with extras builds a user. A missing extra leaves that field null
                // but still counts as success.
                if (resultCode == Activity.RESULT_OK && extras != null) {
                    user = new BdussUserIdentity(extras.getString(LoginActivity.KEY_USERNAME),
                            extras.getString(LoginActivity.KEY_UID), extras.getString(LoginActivity.KEY_BDUSS));
                }
                // An event fires for every result, including a cancelled one. Success is simply
                // whether a user was built.
                getOnLoginPort().fireEvent(new LoginEventObject<BdussUserIdentity>(SapiLoginHelper.this,
                        user != null, user));
            }
        };

        @Override
        public void setCaller(Activity caller) {
            _caller = caller;
        }

        @Override
        public IActivityResultParser getActivityResultParser() {
            return _resultParser;
        }

        /**
         * The caller passes whether the quick-experience (fake user) mode is on.
         */
        @Override
        public void login(boolean fakeLogin) {
            // Both screens reply under REQUEST_LOGIN, so the one parser handles either result.
            _caller.startActivityForResult(new Intent(_caller,
                    fakeLogin ? FakeLoginActivity.class : LoginActivity.class), REQUEST_LOGIN);
        }
    }
}
