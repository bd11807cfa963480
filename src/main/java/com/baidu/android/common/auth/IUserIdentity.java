/*
 * Declares the minimal user identity: a user id and a user name.
 */
package com.baidu.android.common.auth;

// 用户信息ID的标准接口
public interface IUserIdentity {
	// 获取用户ID
	String getUserId();

	String getUserName();
}
