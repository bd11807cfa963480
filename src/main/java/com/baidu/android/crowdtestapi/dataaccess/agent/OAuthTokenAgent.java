/*
 * Fetches an OAuth token from the CrowdTest app service with a GET to the configured host plus a
 * fixed path, parsing the result with OAuthTokenParser through the base agent's model call.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.OAuthToken;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.android.crowdtestapi.model.json.OAuthTokenParser;

/**
 * 封装对云端获取Token的服务接口.
 * 
 * 
 */
public class OAuthTokenAgent extends AbstractCTWSAgent {

	/**
	 * 根路径
	 */
	private static final String CROWDTEST_APP_WS = "/app/appService/";
	/**
	 * 获取Token WS. REST Path
	 */
	private static final String WS_GET_OAUTH_TOKEN = CROWDTEST_APP_WS
			+ "getOAuthToken";

	/**
	 * 初始化.
	 * 
	 * @param authProviderBuilder
	 *            认证信息.
	 * @param environment
	 *            测试环境.
	 */
	public OAuthTokenAgent(
			IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> authProviderBuilder,
			ICTEnvironmentConfig environment) {
		// The constructor has no @Inject, so whoever creates the agent supplies the builder and
		// config; a null builder leaves the request with no auth provider.
		super(authProviderBuilder, environment);
	}

	/**
	 * 返回 OAuth Token.
	 * 
	 * @param control
	 *            操作是否被取消.
	 * @return OAuth Token.
	 */
	public OAuthToken retrieveToken(IExecutionControl control) {
		// Returns null when cancelled; an empty or unsuccessful response throws.
		return this
				.callWebServiceAsModel(getConfig().getCrowdTestHostUrl()
						+ WS_GET_OAUTH_TOKEN, HttpMethod.GET, null,
						new OAuthTokenParser(), control);
	}
}
