/*
 * Base agent for MIS web service calls. It authenticates through a BDUSS-based provider and
 * unwraps the MIS response envelope. callWebServiceAsModel first calls
 * callWebServiceAsMISResponse, which fetches and parses the envelope through the inherited
 * callWebService. It then checks for cancellation and the server error number, and finally hands
 * the data object to the caller's parser. Cancellation yields null, while an empty response or a
 * non-zero error number raises MISWebServiceException.
 */
package com.baidu.addressugc.dataaccess._legacy;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.collection_common.net.webservice.AbstractJSONModelWebServiceAgent;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.TypeLiteral;

import java.util.List;

/**
 * Abstract MIS web service agent that implements authentication and convert MIS
 * response format to specific data model.
 */
public class AbstractMISWebServiceAgent extends AbstractJSONModelWebServiceAgent {

    /**
     * get authentication provider inside.
     * @return
     */
    @Override
    protected IHttpAuthProvider getAuthProvider() {
        // Asks the shared auth manager for a provider made by the DI-supplied BDUSS builder. The
        // builder is resolved again on each call.
        return SysFacade.getAuthManager().getAuthProvider(
                DI.getInstance(new TypeLiteral<IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>>() {
                }));
    }

    /**
     * Call MIS web service interface as generic MIS response, no data model conversion.
     * 
     * @param url WebService url
     * @param httpMethod
     * @param modifier
     * @param executionControl
     * @return
     */
    protected final MISResponse callWebServiceAsMISResponse(String url, HttpMethod httpMethod,
            List<IHttpRequestModifier> modifier, IExecutionControl executionControl) {

        MISResponse result = super.callWebService(url, httpMethod, modifier,
                DI.getInstance(new TypeLiteral<IJSONObjectParser<MISResponse>>() {
                }), executionControl);

        // 判断是否已取消或无返回结果
        if (executionControl != null && executionControl.isCancelled()) {
            // Cancellation takes priority over any result, so a cancelled call returns null even
            // if a response arrived.
            return null;
        }

        if (result == null) {
            // A call that was not cancelled but parsed nothing is reported as error 10099
            // (ERR_EMPTY_RESULT), with the url attached.
            throw new MISWebServiceException(url, MISResponse.ERR_EMPTY_RESULT, "MIS response is empty.");
        }

        return result;
    }

    /**
     * Call MIS web service interface without parsing the response data.
     * 
     * @param url WebService url
     * @param httpMethod
     * @param modifier
     * @param executionControl
     */
    protected final void callWebServiceAsModel(String url, HttpMethod httpMethod,
            List<IHttpRequestModifier> modifier, IExecutionControl executionControl) {
        // Passing a null parser keeps every check, so server errors still throw. Only the data
        // conversion is skipped, and nothing is returned.
        callWebServiceAsModel(url, httpMethod, modifier, null, executionControl);
    }

    protected final <T> T callWebServiceAsModel(String url, HttpMethod httpMethod,
            List<IHttpRequestModifier> modifier, IJSONObjectParser<T> parser,
            IExecutionControl executionControl) {

        LogHelper.log(this, "start getting MIS Response");
        // This call returns null only when cancelled and throws on an empty response. Cancellation
        // is therefore checked again before the envelope is used.
        MISResponse misResponse = callWebServiceAsMISResponse(url, httpMethod, modifier, executionControl);
        LogHelper.log(this, "end getting MIS Response");
        // 判断是否已取消或无返回结果
        if (executionControl != null && executionControl.isCancelled()) {
            return null;
        }

        if (misResponse == null) {
            throw new HttpRuntimeException("Failed to call MIS Web Service " + url + ": MIS response is empty.");
        }

        // 服务端返回错误
        if (misResponse.getErrorNumber() != MISResponse.ERR_NO_ERROR) {
            // Any error number other than ERR_NO_ERROR (0) becomes an exception carrying the
            // server's code and message. For example, 20003 is returned when the user is not
            // logged in.
            throw new MISWebServiceException(url, misResponse.getErrorNumber(), misResponse.getErrorMessage());
        }

        // 如果解析器为null，在请求时就不需要解析，这时返回空
        if (parser != null) {
            LogHelper.log(this, "parser: " + parser.getClass().getName());
            // The parser receives only the envelope's data object, not its error fields.
            return parser.parse(misResponse.getData());
        }

        return null;
    }

    /**
     * MIS web service exception.
     * 
     */
    public class MISWebServiceException extends RuntimeException {

        /** 序列化ID */
        private static final long serialVersionUID = -6872615184286389954L;

        /**
         * The error code, message and requested url are kept for the getters. As an inner class,
         * each instance is tied to an enclosing agent, so it is created from agent code such as
         * the methods above.
         */
        private int _errNo;

        private String _errMsg;

        private String _url;

        public int getErrNo() {
            return _errNo;
        }

        public String getUrl() {
            return _url;
        }

        public String getErrMsg() {
            return _errMsg;
        }

        /**
         * Construct MIS web service exception from specific error number,
         * error message, and server url.
         * 
         * @param url
         * @param errorNumber
         * @param errorMessage
         */
        public MISWebServiceException(String url, int errorNumber, String errorMessage) {
            // No message is passed to RuntimeException, because getMessage below builds the text
            // from the fields.
            super();
            this._errNo = errorNumber;
            this._errMsg = errorMessage;
            this._url = url;
        }

        public MISWebServiceException(String url, int errorNumber, String errorMessage,
                Throwable inner) {
            // Keeps the underlying failure as the cause while reporting the same formatted
            // message.
            super(inner);
            this._errNo = errorNumber;
            this._errMsg = errorMessage;
            this._url = url;
        }

        @Override
        public String getMessage() {
            // For example, code 20003 with message "not login" at url u gives "MIS Web Service
            // Error: Code 20003 - not login at u."
            return "MIS Web Service Error: Code " + _errNo + " - "
                    + _errMsg + " at " + _url + ".";
        }

    }

}
