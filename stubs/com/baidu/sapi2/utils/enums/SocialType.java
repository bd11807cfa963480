// Stand-in for the passport SDK's SocialType: the social accounts one can sign in with.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    QQ("QQ"), TENCENT_WEIBO("腾讯微博"), SINA_WEIBO("新浪微博"), RENREN("人人网");

    private final String name;

    SocialType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
