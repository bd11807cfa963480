/*
 * Fetches the app's newest version information from the MIS web service with a GET request and
 * turns the JSON reply into an IVersionInfo, using a parser taken from DI.
 */
package com.baidu.addressugc.dataaccess.agent;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.dataaccess._legacy.AbstractMISWebServiceAgent;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.system.version.IVersionInfo;
import com.google.inject.TypeLiteral;

/**
 * 非主要业务类WS
 * 
 * <code>CommonServiceAgent</code>
 * 
 */
public class CommonServiceAgent extends AbstractMISWebServiceAgent {

    /**
     * 获取新版本信息
     * 
     * @param control
     * @return IVersionInfo对象
     */
    public IVersionInfo getVersionInfo(IExecutionControl control) {
        // No request parameters are sent. The anonymous TypeLiteral subclass keeps the generic
        // argument, so the injector finds the parser bound for IJSONObjectParser<IVersionInfo> and
        // not a raw one.
        return callWebServiceAsModel(AppConstants.WS_MIS_GET_VERSION_INFO, HttpMethod.GET, null,
                DI.getInstance(new TypeLiteral<IJSONObjectParser<IVersionInfo>>() {
                }), control);
    }

}
