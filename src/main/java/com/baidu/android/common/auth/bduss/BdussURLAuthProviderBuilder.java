/*
 * Builds a URL auth provider from a BDUSS user, passing the token as a parameter named "BDUSS".
 */
package com.baidu.android.common.auth.bduss;

import com.baidu.android.common.auth.IAuthProviderBuilder;
import com.baidu.android.common.auth.IHttpAuthProvider;
import com.baidu.android.common.auth.SimpleURLAuthProvider;
import com.baidu.android.common.model.params.ArrayParameters;
import com.baidu.android.common.model.params.IParametersWithKeySet;

public class BdussURLAuthProviderBuilder implements IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>
{
    @Override
    public IHttpAuthProvider build(BdussUserIdentity user)
    {
        IParametersWithKeySet params = null;

        // With a null user, params stay null and a provider is still returned.
        if (user != null)
        {
            params = new ArrayParameters("BDUSS", user.getBduss());
        }

        return new SimpleURLAuthProvider(params);
    }
}
