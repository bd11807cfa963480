package com.baidu.sapi2.demo.activity;

/**
 * Fragment方式登录: the same login page as LoginActivity.
 */
public class LoginFragActivity extends LoginActivity {
}
