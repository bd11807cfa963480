/*
 * Fetches version information from a web service with a GET request and returns the JSON reply
 * parsed into an IVersionInfo. The parser comes from DI, looked up by its generic type.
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

public class MISCommonServiceAgent
        extends AbstractMISWebServiceAgent {

    /**
     * Hands the endpoint constant, the HTTP method, null for the third argument, the injected
     * parser and the caller's execution control to the inherited callWebServiceAsModel, and
     * returns whatever that call produces.
     */
    public IVersionInfo getVersionInfo(IExecutionControl executionControl) {
        return callWebServiceAsModel(
                AppConstants.WS_MIS_GET_VERSION_INFO, HttpMethod.GET, null,
                DI.getInstance(
                        new TypeLiteral<IJSONObjectParser<IVersionInfo>>() {
                        }), executionControl);
    }
}
