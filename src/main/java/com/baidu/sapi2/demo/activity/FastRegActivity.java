package com.baidu.sapi2.demo.activity;

/**
 * 快速注册: the passport register page.
 */
public class FastRegActivity extends RegisterActivity {
}
