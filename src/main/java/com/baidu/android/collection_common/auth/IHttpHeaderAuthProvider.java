/*
 * Auth provider that supplies authentication as HTTP headers.
 */
package com.baidu.android.collection_common.auth;

import java.util.Map;

public interface IHttpHeaderAuthProvider extends IAuthProvider {
	Map<String, String> getHttpHeaders();
}
