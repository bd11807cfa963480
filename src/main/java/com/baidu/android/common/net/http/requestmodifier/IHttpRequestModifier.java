package com.baidu.android.common.net.http.requestmodifier;

/**
 * Http request modifier interface.
 * 
 * 
 */
public interface IHttpRequestModifier {
}
