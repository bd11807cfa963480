/*
 * Modifier kind that maps a URL string to a rewritten URL string.
 */
package com.baidu.android.common.net.http.requestmodifier;

public interface IHttpRequestURLModifier extends IHttpRequestModifier {
	String modifyURL(String URL);
}
