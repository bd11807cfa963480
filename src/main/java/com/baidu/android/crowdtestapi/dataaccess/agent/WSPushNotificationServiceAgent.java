/*
 * Talks to two push-related endpoints on the configured host. registerDevice posts a URL-encoded
 * form to the registration endpoint. The form holds the app id, the version code, the three push
 * ids from a bind result, a JSON string of device properties built by getDeviceInfo, and the
 * URL-encoded device id. retrieveMessageContent fetches one message by id with a GET and parses it
 * into an ICTMessageContent.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.model.json.CTMessageContentParser;
import com.baidu.android.crowdtestapi.pushnotification.ICTMessageContent;
import com.baidu.android.sdkwrappers.pushnotification.IBindResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Service Agent responsible for the interaction of Push Notification Service ws
 * 
 */
public class WSPushNotificationServiceAgent extends AbstractCTWSAgent {
    /**
     * Both endpoint paths share the /app/ prefix and are appended to the configured host URL at
     * call time.
     */
    public static final String CROWDTEST_APP_WS = "/app/";
    public static final String CROWDTEST_APP_WS_DEVICE_REGISTER = CROWDTEST_APP_WS + "appService/registerDevice";
    public static final String CROWDTEST_APP_WS_RETRIEVE_MESSAGE = CROWDTEST_APP_WS + "appMessage/retrieveMessageContent";

    /**
     * Register the device in server side CrowdTest Web service provider.
     * 
     * @param bindResult
     */
    public void registerDevice(IBindResult bindResult, IExecutionControl control) {
        LogHelper.log(this, "register device~~");

        // A null bind result is rejected before any request is built, because its push ids are
        // read a few lines later.
        if (bindResult == null) {
            throw new IllegalArgumentException("bindResult cannot be empty.");
        }

        Map<String, String> params = new HashMap<String, String>();
        
        // The app id comes from config and the version code from the injected package manager;
        // both are converted to strings for the form.
        params.put("app_id", String.valueOf(getConfig().getAppId()));
        params.put("version_code", String.valueOf(DI.getInstance(IPackageManager.class).getVersionCode()));
        params.put("push_app_id", bindResult.getPushAppId());
        params.put("push_channel_id", bindResult.getPushChannelId());
        params.put("push_user_id", bindResult.getPushUserId());
        
        // get the device info and put it into the params
        params.put("device_info", getDeviceInfo());
        
        String cuid = DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID();
        LogHelper.log(this, "unencode CUID: " + cuid);
        
        // If encoding throws, the exception is logged and the registration still goes out, but
        // without a device_id field. The id is percent-encoded here, before the map is handed to
        // the form modifier.
        try {
            LogHelper.log(this, "URLencoded CUID: " + URLEncoder.encode(cuid, "UTF-8"));
            
            params.put("device_id", URLEncoder.encode(cuid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogHelper.log(e);
        }
        
        // This overload gets no parser and its return value is not used, so registerDevice returns
        // nothing to its caller.
        callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_DEVICE_REGISTER,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(), control);
    }

    /**
     * Retrieve message content 
     * 
     * @param uid message id
     * @return CTMessageContent object
     */
    public ICTMessageContent retrieveMessageContent(long uid, IExecutionControl control) {
        // The message id is sent as a single "id" query parameter, and CTMessageContentParser
        // turns the JSON reply into the returned object.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_RETRIEVE_MESSAGE,
                HttpMethod.GET, new HttpRequestSetURLQueryModifier("id", String.valueOf(uid)).getList(),
                new CTMessageContentParser(), control);
    }

    /**
     * Return the device info data
     * @return
     */
    private String getDeviceInfo() {
        // Copies every entry of the system device-info map into a JSON object and returns its
        // string form, which registerDevice sends as device_info. A JSONException stops the copy
        // and is logged, so the result holds only the entries put before the failure. An empty map
        // gives "{}".
        JSONObject deviceInfoJsonObject = new JSONObject();
        Map<String, String> deviceInfo = SysFacade.getSystemServiceManager().getDeviceInfo();
        
        try {
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                deviceInfoJsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            LogHelper.log(e);
        }
        
        return deviceInfoJsonObject.toString();
    }
}
