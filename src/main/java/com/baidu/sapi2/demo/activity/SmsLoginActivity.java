package com.baidu.sapi2.demo.activity;

/**
 * 短信登录: the passport login page, which also takes a phone number as the account.
 */
public class SmsLoginActivity extends LoginActivity {
}
