// Stand-in for the passport SDK's AccountCenterDTO: what the account center opens with.
package com.baidu.sapi2.dto;

public class AccountCenterDTO {
    public static final String REFER_ACCOUNT_CENTER = "account_center";

    public String bduss;
    public String refer;
    public boolean handleLogin;
}
