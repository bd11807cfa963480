/*
 * Covers the user-profile endpoints: the avatar URL, reading and updating gift delivery info,
 * phone binding status, sending a verification code and checking it. Reads are GETs without
 * modifiers, and writes are POSTs whose fields go in a URL-encoded form. Each method joins the
 * configured host URL and a fixed path, then hands the request to an inherited call helper with
 * the caller's execution control. getVerifyCode posts the phone number alone; verify posts the
 * number plus the code under the checknum key.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.util.MD5Helper;
import com.baidu.android.crowdtestapi.model.GetVerifyCodeResult;
import com.baidu.android.crowdtestapi.model.PhoneVerifyResult;
import com.baidu.android.crowdtestapi.model.json.AvatarInfoParser;
import com.baidu.android.crowdtestapi.model.json.CTGiftReceiveInfoParser;
import com.baidu.android.crowdtestapi.model.json.GetVerifyCodeResultParser;
import com.baidu.android.crowdtestapi.model.json.PhoneVerifyResultParser;
import com.baidu.android.crowdtestapi.user.CTGiftReceiveInfo;
import com.baidu.android.microtask.json.UserPhoneInfoParser;
import com.baidu.android.microtask.model.UserPhoneInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Web Service Agent responsible for the interaction of user info model
 * 
 */
public class WSUserInfoAgent extends AbstractCTWSAgent {
    private static final String CROWDTEST_APP_WS = "/app/";
    private static final String CROWDTEST_APP_WS_GET_USER_GIFT_RECEIVE_INFO = CROWDTEST_APP_WS
            + "appService/retrieveDeliveryInfo";
    private static final String CROWDTEST_APP_WS_SUBMIT_USER_GIFT_RECEIVE_INFO = CROWDTEST_APP_WS
            + "appService/UpdateDeliveryInfo";
    private static final String CROWDTEST_APP_WS_GET_CURRENT_AVATAR = CROWDTEST_APP_WS + "appService/Portrait";
    // Get verify code through send a request to server
    private static final String CROWDTEST_APP_WS_GET_VERIFY_CODE = CROWDTEST_APP_WS + "appUserPhone/sendMessage";
    // Get user's phone info, binded or not.
    private static final String CROWDTEST_APP_WS_GET_USER_PHONE_INFO = CROWDTEST_APP_WS + "appUserPhone/binded";
    // Verify phone number
    private static final String CROWDTEST_APP_WS_VERIFY_PHONE = CROWDTEST_APP_WS + "appUserPhone/verifyCode";

    private final String PARAM_TIME = "time";
    private final String PARAM_PHONE_NUMBER = "phone_number";
    /**
     * The verification code is sent under the server key "checknum", not under a name matching the
     * constant.
     */
    private final String PARAM_VERIFY_CODE = "checknum";
    private final String PARAM_TOKEN = "token";

    /**
     * Retrieve current user's avatar image url
     * 
     * @return url
     */
    public String getUserAvatarUrl(IExecutionControl control) {
        // AvatarInfoParser reduces the JSON reply to the URL string that is returned.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_GET_CURRENT_AVATAR,
                HttpMethod.GET, null, new AvatarInfoParser(), control);
    }

    /**
     * Retrieve user's gift receive info
     * 
     * @return CTGiftReceiveInfo object
     */
    public CTGiftReceiveInfo getUserGiftReceiveInfo(IExecutionControl control) {
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_GET_USER_GIFT_RECEIVE_INFO,
                HttpMethod.GET, null, new CTGiftReceiveInfoParser(), control);
    }

    /**
     * Submit user's gift receive info
     * 
     * @param phoneNumber
     */
    public void submitUserGiftReceiveInfo(IExecutionControl control, String phoneNumber) {
        Map<String, String> params = new HashMap<String, String>();
        // The same time string fills the time field and feeds the token, so the two always match
        // within one request.
        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        params.put(PARAM_TIME, currentTimeStamp);
        params.put(PARAM_PHONE_NUMBER, phoneNumber);
        // The hashed input is the time, an underscore, the phone number and a fixed suffix with no
        // separator before it. For time "1000" and number "123" it is "1000_123microtask".
        String token = MD5Helper.encodeByMD5(currentTimeStamp + "_" + phoneNumber + "microtask");
        params.put(PARAM_TOKEN, token);

        // This helper gets no model parser and its return value is not kept, so the method returns
        // nothing to its caller.
        callWebServiceAsCrowdTestWSResponse(getConfig().getCrowdTestHostUrl()
                + CROWDTEST_APP_WS_SUBMIT_USER_GIFT_RECEIVE_INFO, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(params).getList(), control);
    }

    /**
     * Retrieve the user's phone info
     * 
     * @return
     */
    public UserPhoneInfo getUserPhoneInfo(IExecutionControl control) {
        // UserPhoneInfoParser turns the reply into the UserPhoneInfo that is returned.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_GET_USER_PHONE_INFO,
                HttpMethod.GET, null, new UserPhoneInfoParser(), control);
    }

    /**
     * Get a verify code though send a request to server
     * 
     * @return GetVerifyCodeResult object
     */
    public GetVerifyCodeResult getVerifyCode(IExecutionControl control, String phoneNumber) {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null phone number into the text "null" instead of putting a null
        // value in the form.
        params.put(PARAM_PHONE_NUMBER, String.valueOf(phoneNumber));

        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_GET_VERIFY_CODE,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(),
                new GetVerifyCodeResultParser(), control);
    }

    /**
     * Verify a number
     * 
     * @return PhoneVerifyResult object
     */
    public PhoneVerifyResult verify(IExecutionControl control, String phoneNumber, String verifyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_PHONE_NUMBER, String.valueOf(phoneNumber));
        // The same conversion applies to both values, so a null argument is sent as the literal
        // text "null".
        params.put(PARAM_VERIFY_CODE, String.valueOf(verifyCode));

        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_VERIFY_PHONE,
                HttpMethod.POST, new HttpRequestSetURLEncodedFormModifier(params).getList(),
                new PhoneVerifyResultParser(), control);
    }
}
