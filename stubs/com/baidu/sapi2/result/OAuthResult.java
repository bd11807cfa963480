// Stand-in for the passport SDK's OAuthResult: the access token oauth grants.
package com.baidu.sapi2.result;

public class OAuthResult extends SapiResult {
    public String accessToken;
}
