/*
 * Supplies an OAuth token on request under the given execution control.
 */
package com.baidu.android.collection_common.auth;

import com.baidu.android.collection_common.execute.control.IExecutionControl;

/**
 * 定义一个主动获取token的接口
 */
public interface IOAuthTokenProvider {
	public OAuthToken getToken(IExecutionControl ctrl);
}
