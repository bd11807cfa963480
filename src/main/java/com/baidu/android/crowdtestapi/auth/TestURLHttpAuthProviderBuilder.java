/*
 * Builds an auth provider that first applies the parent cookie-based provider to requests, then
 * hands them to a SimpleURLAuthProvider carrying the user's passport_uid.
 */
package com.baidu.android.crowdtestapi.auth;

import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.SimpleURLAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussCookieAuthProviderBuilder;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.model.params.ArrayParameters;
import com.baidu.android.collection_common.model.params.IParametersWithKeySet;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

public class TestURLHttpAuthProviderBuilder extends BdussCookieAuthProviderBuilder {

    @Override
    public IHttpAuthProvider build(final BdussUserIdentity identity) {
        IParametersWithKeySet params = null;
        // A null identity leaves params null, but the SimpleURLAuthProvider is still applied, just
        // with null parameters.
        if (identity == null) {
            params = null;
        } else {
            // The array holds the name "passport_uid" followed by the identity's user id.
            params = new ArrayParameters(new String[] { "passport_uid", identity.getUserId() });
        }
        final IHttpAuthProvider superBuilder = super.build(identity);

        final IParametersWithKeySet theparams = params;
        return new IHttpAuthProvider() {
            @Override
            public List<IHttpRequestModifier> auth(List<IHttpRequestModifier> requests) {
                // The parent provider may be null, in which case the requests skip it.
                if (superBuilder != null) {
                    requests = superBuilder.auth(requests);
                }
                // A new SimpleURLAuthProvider is created on every auth call, using the parameters
                // captured when build ran.
                SimpleURLAuthProvider provider = new SimpleURLAuthProvider(theparams);
                return provider.auth(requests);
            }
        };
    }

}
