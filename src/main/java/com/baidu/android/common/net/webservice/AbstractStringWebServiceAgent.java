/*
 * Sends an HTTP request through the base agent, reads the body as a string and checks the outcome,
 * splitting progress between sending and receiving according to the HTTP method. Any exception
 * during sending or reading becomes HttpRuntimeException. A null response or a status other than
 * 200 does too, unless the call was cancelled, in which case null is returned.
 */
package com.baidu.android.common.net.webservice;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.net.http.HttpMethod;
import com.baidu.android.common.net.http.HttpResponseWrapper;
import com.baidu.android.common.net.http.HttpRuntimeException;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.common.util.LogHelper;

import java.util.List;

/**
 * String Web Service implementation
 * with IExecutionControl support
 */
public abstract class AbstractStringWebServiceAgent extends AbstractWebServiceAgent {
	
	/**
	 * Sending share for GET. Any other method uses the POST share, so GET splits 20/80 and POST
	 * splits 80/20 between request and response.
	 */
	protected static final int PERCENTAGE_HTTP_GET_SENDING_REQUEST = 20;
	protected static final int PERCENTAGE_HTTP_POST_SENDING_REQUEST = 80;
	/**
	 * Share of the response slice given to reading the body. The rest is covered by the final
	 * publishProgress(100) on responseControl.
	 */
	protected static final int PERCENTAGE_RETRIEVING_RESPONSE = 80;
	
	protected String callWebServiceAsString(final String requestPath, final HttpMethod httpMethod,
			final List<IHttpRequestModifier> modifiers, final IExecutionControl control) {
		
		IExecutionControl requestControl = null;
		IExecutionControl responseControl = null;
		IExecutionControl retrievingResponseControl = null;
		if (control != null) {
			int sendingRequestPercentage = (httpMethod == HttpMethod.GET) 
					? PERCENTAGE_HTTP_GET_SENDING_REQUEST
					: PERCENTAGE_HTTP_POST_SENDING_REQUEST;
			requestControl = control.getSplitControl(sendingRequestPercentage);
			responseControl = control.getSplitControl(100.0f - sendingRequestPercentage);
			retrievingResponseControl = responseControl.getSplitControl(PERCENTAGE_RETRIEVING_RESPONSE);
		}
		
		String stringResult = null;
		HttpResponseWrapper response;
		try {
			LogHelper.log(this, "start http request");
			response = performHttpOperation(requestPath, httpMethod, modifiers, requestControl);
			
			if (response != null) {
				stringResult = response.getContentAsString(retrievingResponseControl);
			}
			
			if (responseControl != null) {
				responseControl.publishProgress(100, null);
			}
			LogHelper.log(this, "end http request");
			LogHelper.log(this, "Http response: " + stringResult);
		} catch (Exception e) {
			throw new HttpRuntimeException("Failed to call Web Service " + requestPath, e);
		}
		
		// Null-response and status checks only run when not cancelled. A cancelled call discards
		// any body already read and returns null.
		if (control == null || !control.isCancelled()) {
			if (response == null) {
				throw new HttpRuntimeException("Failed to call Web Service " + requestPath + ": Null Response");
			}
			
			if (response.getHttpStatus() != 200) {
				throw new HttpRuntimeException("Failed to call Web Service " + requestPath
						+ ": HTTP " + response.getHttpStatus() + " - " + stringResult);
			}
		} else {
			stringResult = null;
		}
		
		return stringResult;
	}
	
}
