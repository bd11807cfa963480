/*
 * Base for request modifiers; getList returns a new one-element list holding just this modifier.
 */
package com.baidu.android.common.net.http.requestmodifier;

import java.util.List;
import java.util.Vector;

public abstract class AbstractHttpRequestModifier implements IHttpRequestModifier {

	public List<IHttpRequestModifier> getList() {
		List<IHttpRequestModifier> rtn = new Vector<IHttpRequestModifier>();
		rtn.add(this);
		return rtn;
	}
}
