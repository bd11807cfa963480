package com.baidu.android.common.auth;

import java.util.Map;

/**
 * Credentials are supplied as HTTP headers rather than as request modifiers.
 */
public interface IHttpHeaderAuthProvider extends IAuthProvider {
	// 用于提供验证所需的http头部
	public Map<String, String> getHttpHeaders();
	// 若返回null或者空的Map，则表示不需要补充Http Headers
	// 若返回非空的Map，则String对象分别表示Header field name和Header field value
}
