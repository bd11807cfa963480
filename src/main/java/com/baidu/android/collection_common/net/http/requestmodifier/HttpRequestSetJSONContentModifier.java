package com.baidu.android.collection_common.net.http.requestmodifier;

import org.json.JSONObject;

/**
 * 对 HTTP 请求对象进行扩展，以向其设置 JSON 信息。
 * 
 */
public class HttpRequestSetJSONContentModifier extends
		HttpRequestSetStringContentModifier {

	/**
	 * 使用 JSON 对象来构造扩展器。
	 * @param jsonobj 要发送内容的 JSON 对象。
	 */
	public HttpRequestSetJSONContentModifier(JSONObject jsonobj) {
		// A null object leaves the content null, so only the Content-Type header gets set.
		super(
				"application/json", 
				jsonobj == null ? null : jsonobj.toString());
	}

}
