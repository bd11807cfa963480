/*
 * Client for the crowd-spread web-service endpoints. Each method builds a parameter map and joins
 * the crowd-test host URL from the shared config with a fixed path. It then hands the request to
 * the base agent, with a JSON parser for the reply model, or with none where only the call's
 * outcome matters. Device identity comes from the injected IUniqueDeviceIDProvider, and
 * bindRelation also signs its request with a time-based MD5 token. The IExecutionControl passed in
 * is forwarded unchanged to each call.
 */
package com.baidu.addressugc.tasks.crowd_spread.agent;

import com.baidu.addressugc.convertor.json.RelationContentJSONParser;
import com.baidu.addressugc.model.RelationPageContent;
import com.baidu.addressugc.tasks.crowd_spread.convertor.CrowdSpreadInfoJSONParser;
import com.baidu.addressugc.tasks.crowd_spread.convertor.CrowdSpreadTaskInfoJSONParser;
import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadInfo;
import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadTaskInfo;
import com.baidu.addressugc.tasks.steptask.json.StepTaskShareInfoParser;
import com.baidu.addressugc.tasks.steptask.model.StepTaskShareInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.dataaccess.agent.AbstractCTWSAgent;

import java.util.HashMap;
import java.util.Map;

public class WSCrowdSpreadInfoAgent extends AbstractCTWSAgent {
	private static final String CROWD_SPREAD_INFO_URL = "/app/appCrowdSpread/detail";
	private static final String BIND_RELATION_URL = "/app/appUserLevel/add";
	private static final String TASK_INFO_URL = "/app/appTaskV2/querydetail?action=TaskInfo";
	private static final String GET_SHARE_INFO_URL = "/app/appCrowdSpread/getShareLink";
	private static final String GENERATE_USER_PACKAGE = "/app/appPackage/crowdSpread";

	private static final String PARAM_TASK_INFO_ID = "task_info_id";
	private static final String PARAMS_TASK_INFO_CATEGORY = "category";
	private static final String PARAMS_PARENT_USER_TOKEN = "parent_user_token";
	private static final String PARAMS_CUID = "cuid";
	private static final String PARAMS_TOKEN = "token";
	private static final String PARAMS_CLIENT_TIME = "time";

	/**
	 * Fetches the spread summary for one task id, sent as the task_info_id query parameter;
	 * CrowdSpreadInfoJSONParser turns the reply into the model.
	 */
	public CrowdSpreadInfo getCrowdSpreadInfo(long stepTaskInfoId, IExecutionControl control) {
        Map<String, String> params = new HashMap<String, String>();       
        params.put(PARAM_TASK_INFO_ID, String.valueOf(stepTaskInfoId));       
		String url = getConfig().getCrowdTestHostUrl() + CROWD_SPREAD_INFO_URL;
		return callWebServiceAsModel(url, HttpMethod.GET, new HttpRequestSetURLQueryModifier(params).getList(),
				new CrowdSpreadInfoJSONParser(), control);
	}
	
	/**
	 * Posts only the device's cuid as a URL-encoded form, to the same path bindRelation uses but
	 * without a parent token or signature, and parses the reply into a RelationPageContent.
	 */
	public RelationPageContent getRelationInfo(IExecutionControl control) {
		Map<String, String> params = new HashMap<String, String>();       
        String cuid = DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID();
		params.put(PARAMS_CUID, cuid);
        
		String url = getConfig().getCrowdTestHostUrl() + BIND_RELATION_URL;
		return callWebServiceAsModel(url, HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(),
				new RelationContentJSONParser(), control);
	}
	
	public StepTaskShareInfo getShareInfo(IExecutionControl control) {
        // The map stays empty, so this GET carries no query parameters of its own.
        Map<String, String> params = new HashMap<String, String>();

		String url = getConfig().getCrowdTestHostUrl() + GET_SHARE_INFO_URL;
		return callWebServiceAsModel(url, HttpMethod.GET, new HttpRequestSetURLQueryModifier(params).getList(),
				new StepTaskShareInfoParser(), control);
	}

    /**
     * Asks by category CROWDSPREAD alone, with no task id. The cast relies on
     * CrowdSpreadTaskInfoJSONParser creating CrowdSpreadTaskInfo objects.
     */
    public CrowdSpreadTaskInfo getTaskInfo(IExecutionControl control) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_TASK_INFO_CATEGORY, "CROWDSPREAD");
        String url = getConfig().getCrowdTestHostUrl() + TASK_INFO_URL;
        return (CrowdSpreadTaskInfo) callWebServiceAsModel(url, HttpMethod.GET, new HttpRequestSetURLQueryModifier(params).getList(),
                new CrowdSpreadTaskInfoJSONParser(), control);
    }
	
	public void bindRelation(String userToken, IExecutionControl control) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAMS_PARENT_USER_TOKEN, userToken);
        String cuid = DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID();
        params.put(PARAMS_CUID, cuid);
        // One millisecond value is both hashed into the token and sent as the time parameter, so
        // the two always match. For cuid "abc" and time 1000, the hashed string is
        // "abc$%&1000microtask".
        Long time = System.currentTimeMillis();
        String toenUnencrypted = cuid + "$%&" + time + "microtask";
        String token = MD5Helper.encodeByMD5(toenUnencrypted);
        params.put(PARAMS_CLIENT_TIME, String.valueOf(time));
        params.put(PARAMS_TOKEN, token);

		String url = getConfig().getCrowdTestHostUrl() + BIND_RELATION_URL;
		// No parser is given here; the reply is handled as a plain service response, and the
		// method returns nothing.
		callWebServiceAsCrowdTestWSResponse(url, HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params)
				.getList(), control);
	}

	public void requestPersonalPackage(IExecutionControl control) {
		String url = getConfig().getCrowdTestHostUrl() + GENERATE_USER_PACKAGE;
		// Sends a POST with a null parameter list and returns nothing to the caller.
		callWebServiceAsCrowdTestWSResponse(url, HttpMethod.POST, null, control);
	}
}
