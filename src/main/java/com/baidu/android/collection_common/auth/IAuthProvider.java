/*
 * Marker type for objects that supply authentication data to requests.
 */
package com.baidu.android.collection_common.auth;

public interface IAuthProvider {

}
