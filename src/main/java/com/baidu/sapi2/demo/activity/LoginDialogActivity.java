package com.baidu.sapi2.demo.activity;

/**
 * 对话框样式的登录: the login page in a dialog window (its theme is set in the manifest).
 */
public class LoginDialogActivity extends LoginActivity {
}
