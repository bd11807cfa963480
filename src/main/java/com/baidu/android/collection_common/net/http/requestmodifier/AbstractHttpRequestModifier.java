package com.baidu.android.collection_common.net.http.requestmodifier;

import java.util.List;
import java.util.Vector;

/**
 * 各种 HTTP 请求变更器的基类。
 * 
 */
public abstract class AbstractHttpRequestModifier implements IHttpRequestModifier {

	/**
	 * 将自己转换为列表，使之成为 IHttpRequestModifier 列表中的一项。
	 * @return IHttpRequestModifier 列表。
	 */
	public List<IHttpRequestModifier> getList()
	{
		// Returns a new one-item list on each call, so callers can append more modifiers to it.
		List<IHttpRequestModifier> list = new Vector<IHttpRequestModifier>();
		list.add(this);
		return list;
	}

}
