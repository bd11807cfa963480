// Stand-in for the passport SDK's GetUserInfoResult: the profile getUserInfo returns.
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String username;
    public String displayname;
    public String portraitHttps;
}
