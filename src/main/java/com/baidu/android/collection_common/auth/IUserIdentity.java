/*
 * Identity of a user, given as a name and an id.
 */
package com.baidu.android.collection_common.auth;

public interface IUserIdentity {
	String getUserName();
	String getUserId();
}
