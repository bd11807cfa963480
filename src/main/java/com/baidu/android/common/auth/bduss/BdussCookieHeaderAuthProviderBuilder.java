/*
 * Builds a header-based cookie provider from a BDUSS user, passing one "BDUSS" parameter that
 * holds the user's token.
 */
package com.baidu.android.common.auth.bduss;

import com.baidu.android.common.auth.IAuthProviderBuilder;
import com.baidu.android.common.auth.IHttpHeaderAuthProvider;
import com.baidu.android.common.auth.SimpleCookieHeaderAuthProvider;
import com.baidu.android.common.model.params.ArrayParameters;
import com.baidu.android.common.model.params.IParametersWithKeySet;

public class BdussCookieHeaderAuthProviderBuilder implements IAuthProviderBuilder<BdussUserIdentity, IHttpHeaderAuthProvider>
{
    @Override
    public IHttpHeaderAuthProvider build(BdussUserIdentity user)
    {
        IParametersWithKeySet params = null;
        
        // A null user does not make the builder return null; the provider is still created, with
        // null params.
        if (user != null)
        {
            params = new ArrayParameters("BDUSS", user.getBduss());
        }
        
        return new SimpleCookieHeaderAuthProvider(params);
    }
}
