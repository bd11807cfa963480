/*
 * Declares a source of OAuth tokens; fetching a token takes an execution control.
 */
package com.baidu.android.common.auth;

import com.baidu.android.common.execute.control.IExecutionControl;

public interface IOAuthTokenProvider {
	public OAuthToken getToken(IExecutionControl executionControl);
}
