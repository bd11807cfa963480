package com.baidu.android.collection_common.net.http.requestmodifier;

/**
 * 对 URL 进行扩展和补充。如设置参数等等。
 * 
 */
public interface IHttpRequestURLModifier extends IHttpRequestModifier {
	/**
	 * 扩展 URL。
	 * @param originalUrl 原始的 URL。
	 * @return 扩展后的 URL。
	 */
	public String modifyURL(String originalUrl);
}
