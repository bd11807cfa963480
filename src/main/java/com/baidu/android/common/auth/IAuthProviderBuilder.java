package com.baidu.android.common.auth;

// 用于构造auth provider
public interface IAuthProviderBuilder<TUser extends IUserIdentity, T extends IAuthProvider> {
	// 构造T类型的auth provider
	T build(TUser identity);
}
