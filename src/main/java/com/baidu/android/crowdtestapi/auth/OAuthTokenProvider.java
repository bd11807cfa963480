/*
 * Supplies OAuth tokens by delegating to an agent built from the "CrowdTest" named auth provider
 * builder and the environment config. A message is logged only when a token comes back.
 */
package com.baidu.android.crowdtestapi.auth;

import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.IOAuthTokenProvider;
import com.baidu.android.collection_common.auth.OAuthToken;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.android.crowdtestapi.dataaccess.agent.OAuthTokenAgent;
import com.google.inject.Inject;
import com.google.inject.name.Named;

public class OAuthTokenProvider implements IOAuthTokenProvider {
    
    private OAuthTokenAgent _agent;
    
    @Inject
    public OAuthTokenProvider(@Named("CrowdTest")IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> authProvider, ICTEnvironmentConfig config) {
        // One agent is created per provider and reused by every getToken call.
        _agent = new OAuthTokenAgent(authProvider, config);
    }
    
    @Override
    public OAuthToken getToken(IExecutionControl execControl) {
        OAuthToken token = _agent.retrieveToken(execControl);
        
        // A null token is passed back to the caller unchanged, with nothing logged.
        if(token != null) {
            LogHelper.log(this, "access token retrieved");
        }
        
        return token;
    }
}
