/*
 * Parses the appList array of a response into CTAppInfo objects, one CTAppInfoParser call per
 * element.
 */
package com.baidu.android.crowdtestapi.model.json;

import com.baidu.android.collection_common.model.json.JSONObjectListParser;
import com.baidu.android.crowdtestapi.app.CTAppInfo;

/**
 * JSON解析：APP的列表
 *
 */
public class CTAppInfoListParser extends JSONObjectListParser<CTAppInfo> {

	public CTAppInfoListParser() {
		super("appList", new CTAppInfoParser());
	}
}
