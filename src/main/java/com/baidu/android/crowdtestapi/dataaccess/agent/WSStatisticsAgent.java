/*
 * Uploads one user-action event as a POST form to the action-log endpoint and returns the parsed
 * ActionLogResult. logEvent fills six fields: the client time, the main, sub and personal channel
 * names, the action name and the device id. The device id comes from the injected
 * IUniqueDeviceIDProvider. The form is then sent through the inherited callWebServiceAsModel.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLEncodedFormModifier;
import com.baidu.android.collection_common.pushnotification.IUniqueDeviceIDProvider;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.crowdtestapi.model.ActionLogResult;
import com.baidu.android.crowdtestapi.model.json.ActionLogResultParser;

import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Web Service Agent responsible for the interaction of Statistics ws
 * 
 */
public class WSStatisticsAgent extends AbstractCTWSAgent {
    private static final String CROWDTEST_APP_WS_LOG_EVENT = "/app/actionLog/add";

    private final String PARAM_TIME = "client_time";
    private final String PARAM_MAIN_CHANNEL_NAME = "main_channel";
    private final String PARAM_CHANNEL_NAME = "channel_name";
    private final String PARAM_PERSONAL_CHANNEL_NAME = "personal_channel";
    private final String PARAM_ACTION = "action";
    private final String PARAM_CUID = "cuid";

    /**
     * Upload the event log
     * 
     * @param actionName
     * @param mainChannelName
     * @param subChannelName
     * @return
     */
    public ActionLogResult logEvent(String actionName, String mainChannelName, String subChannelName,
            String personalChannelName) {
        // HashMap accepts null values, so a null channel or action name goes into the map as is.
        // How it is then sent depends on the form modifier.
        Map<String, String> params = new HashMap<String, String>();

        // The current time is wrapped in a java.sql.Date, which is a subclass of java.util.Date,
        // and formatted by DateTimeUtil.formatForDisplay. String.valueOf then returns the
        // formatted string unchanged.
        params.put(PARAM_TIME, String.valueOf(DateTimeUtil.formatForDisplay(new Date(System.currentTimeMillis()))));
        params.put(PARAM_MAIN_CHANNEL_NAME, mainChannelName);
        params.put(PARAM_CHANNEL_NAME, subChannelName);
        params.put(PARAM_PERSONAL_CHANNEL_NAME, personalChannelName);
        params.put(PARAM_ACTION, actionName);
        params.put(PARAM_CUID, DI.getInstance(IUniqueDeviceIDProvider.class).getDeviceID());

        // logEvent takes no execution control, so null is passed as the control argument.
        return callWebServiceAsModel(getConfig().getCrowdTestHostUrl() + CROWDTEST_APP_WS_LOG_EVENT, HttpMethod.POST,
                new HttpRequestSetURLEncodedFormModifier(params).getList(), new ActionLogResultParser(), null);
    }

}
