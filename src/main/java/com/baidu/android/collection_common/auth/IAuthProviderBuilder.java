/*
 * Creates an auth provider for a given user identity.
 */
package com.baidu.android.collection_common.auth;

public interface IAuthProviderBuilder<TUser extends IUserIdentity, T extends IAuthProvider> {
	T build(TUser userIdentity);
}
