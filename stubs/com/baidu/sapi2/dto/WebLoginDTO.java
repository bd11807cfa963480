// Stand-in for the passport SDK's WebLoginDTO: how PassportSDK.startLogin opens its page.
package com.baidu.sapi2.dto;

public class WebLoginDTO {
    public static final String EXTRA_LOGIN_WITH_USERNAME = "extra_login_with_username";

    public String loginType;
    public String preSetUname;
    public String encryptedId;
    public int openEnterAnimId;
    public int openExitAnimId;
    public int closeEnterAnimId;
    public int closeExitAnimId;
}
