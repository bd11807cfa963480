/*
 * Fetches legacy MIS info with a single GET to the user info endpoint constant.
 */
package com.baidu.addressugc.dataaccess._legacy;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.model._legacy.MISLegacyInfo;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.google.inject.TypeLiteral;

/**
 * Legacy MIS web service calls.
 */
public class MISLegacyAgent extends AbstractMISWebServiceAgent {


    /**
     * Sends no request modifiers and parses the envelope data with the DI-supplied MISLegacyInfo
     * parser. It returns null when cancelled and throws MISWebServiceException on a server error
     * code.
     */
    public MISLegacyInfo getLegacyInfo(IExecutionControl executionControl){

        return callWebServiceAsModel(AppConstants.WS_MIS_GET_USER_INFO, HttpMethod.GET,
                null, DI.getInstance(new TypeLiteral<IJSONObjectParser<MISLegacyInfo>>() {
        }), executionControl);
    }

}
