package com.baidu.sapi2.demo.activity;

/**
 * 补全资料: fills in the username of the current account, as FillUnameActivity does.
 */
public class FillUProfileActivity extends FillUnameActivity {
}
