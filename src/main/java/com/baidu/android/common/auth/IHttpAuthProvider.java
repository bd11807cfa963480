/*
 * Declares a provider that adds authentication to HTTP requests by appending request modifiers to
 * a list.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

// 用于提供验证服务的IAuthProvider的基础接口
// 使用Http服务的验证类也需要实现的接口
public interface IHttpAuthProvider extends IAuthProvider {

	public List<IHttpRequestModifier> auth(
			List<IHttpRequestModifier> modifiers);

}
