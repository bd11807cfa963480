// Stand-in for the passport SDK's FastLoginFeature: the quick sign-in ways a configuration offers.
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature {
    TX_WEIXIN_SSO, SINA_WEIBO_SSO, TX_QQ_SSO, HUAWEI_LOGIN
}
