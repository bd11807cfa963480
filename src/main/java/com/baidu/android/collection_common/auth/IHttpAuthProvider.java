/*
 * Auth provider that adds authentication to HTTP requests by adding request modifiers to a list.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

public interface IHttpAuthProvider extends IAuthProvider {
	List<IHttpRequestModifier> auth(List<IHttpRequestModifier> requestModifiers);
}
