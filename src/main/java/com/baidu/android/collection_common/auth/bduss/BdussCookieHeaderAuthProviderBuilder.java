/*
 * Turns a BdussUserIdentity into a header auth provider by passing its BDUSS value to
 * SimpleCookieHeaderAuthProvider under the parameter name "BDUSS".
 */
package com.baidu.android.collection_common.auth.bduss;

import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpHeaderAuthProvider;
import com.baidu.android.collection_common.auth.SimpleCookieHeaderAuthProvider;
import com.baidu.android.collection_common.model.params.ArrayParameters;

public class BdussCookieHeaderAuthProviderBuilder
		implements
		IAuthProviderBuilder<BdussUserIdentity, IHttpHeaderAuthProvider> {

	@Override
	public IHttpHeaderAuthProvider build(BdussUserIdentity identity) {
		ArrayParameters params = null;
		// For a null identity the params stay null, but a provider object is still returned, never
		// null.
		if (identity != null)
			params = new ArrayParameters("BDUSS", identity.getBduss());

		return new SimpleCookieHeaderAuthProvider(params);
	}

}
