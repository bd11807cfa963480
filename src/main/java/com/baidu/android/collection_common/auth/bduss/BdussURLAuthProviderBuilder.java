/*
 * Turns a BdussUserIdentity into an HTTP auth provider by passing its BDUSS value to
 * SimpleURLAuthProvider under the parameter name "BDUSS".
 */
package com.baidu.android.collection_common.auth.bduss;

import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.SimpleURLAuthProvider;
import com.baidu.android.collection_common.model.params.ArrayParameters;

public class BdussURLAuthProviderBuilder implements
		IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> {

	@Override
	public IHttpAuthProvider build(BdussUserIdentity identity) {
		ArrayParameters params = null;
		// A null identity gives a provider with null parameters, not a null provider.
		if (identity != null)
			params = new ArrayParameters("BDUSS", identity.getBduss());

		return new SimpleURLAuthProvider(params);
	}

}
