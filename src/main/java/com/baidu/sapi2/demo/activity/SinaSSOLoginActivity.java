package com.baidu.sapi2.demo.activity;

import android.os.Bundle;

import com.baidu.sapi2.utils.enums.SocialType;

/**
 * 新浪微博SSO登录: the social login page for Sina Weibo.
 */
public class SinaSSOLoginActivity extends SocialLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("social_type", SocialType.SINA_WEIBO);
        super.onCreate(savedInstanceState);
    }
}
