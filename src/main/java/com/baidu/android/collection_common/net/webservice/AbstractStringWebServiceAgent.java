/*
 * Sends an HTTP request through the base agent and returns the body as a string, but only for an
 * HTTP 200 response. Progress is divided between sending the request and receiving the response,
 * in proportions that depend on the HTTP method. Failures while sending or reading become
 * HttpRuntimeException, as do a null response and any non-200 status; a cancelled call instead
 * returns null.
 */
package com.baidu.android.collection_common.net.webservice;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpResponseWrapper;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.List;

import org.apache.http.HttpStatus;

/**
 * Abstract web service agent returning String
 * 
 */
public abstract class AbstractStringWebServiceAgent extends AbstractWebServiceAgent {

	/**
	 * Sending shares for GET and for every other method. For GET the splits are 20 for sending and
	 * 100 - 20 = 80 for the response phase, and reading the content then gets a split of 80 from
	 * that response phase.
	 */
	protected final static int PERCENTAGE_HTTP_GET_SENDING_REQUEST = 20;
	protected final static int PERCENTAGE_HTTP_POST_SENDING_REQUEST = 80;
	protected final static int PERCENTAGE_RETRIEVING_RESPONSE = 80;

	protected String callWebServiceAsString(String uri, HttpMethod httpMethod,
			List<IHttpRequestModifier> modifiers, IExecutionControl executionControl) {
		// Allocate percentage portion to sending request action and retrieving
		// response action
		IExecutionControl sendingRequestControl = null, retrievingResponseControl = null, inerControl = null;
		// Without a caller control all three sub-controls stay null and are passed on as null.
		if (executionControl != null) {
			float sendingRequestPercent;
			if (httpMethod == HttpMethod.GET) {
				sendingRequestPercent = PERCENTAGE_HTTP_GET_SENDING_REQUEST;
			} else {
				sendingRequestPercent = PERCENTAGE_HTTP_POST_SENDING_REQUEST;
			}
			sendingRequestControl = executionControl.getSplitControl(sendingRequestPercent);
			retrievingResponseControl = executionControl.getSplitControl(100 - sendingRequestPercent);
			inerControl = retrievingResponseControl.getSplitControl(PERCENTAGE_RETRIEVING_RESPONSE);
		}

		HttpResponseWrapper response = null;
		String stringContent = null;
		try {
			// Send the request
			LogHelper.log(this, "start http request");
			response = this.performHttpOperation(uri, httpMethod, modifiers, sendingRequestControl);
			// A null response skips reading; it is reported as an error below unless the call was
			// cancelled.
			if (response != null) {
				stringContent = response.getContentAsString(inerControl);
			}
			// Completes the response phase, which also covers the part of it not given to the
			// content read.
			if (retrievingResponseControl != null) {
				retrievingResponseControl.publishProgress(IProgressReporter.MAX_PROGRESS, null);
			}
			LogHelper.log(this, "end http request");
			LogHelper.log(this, "Http response: " + stringContent);
		} catch (Exception e) {
			throw new HttpRuntimeException("Failed to call Web Service " + uri, e);
		}
		// The cancel check comes before the response and status checks, so a cancelled call
		// returns null even with a null or failed response.
		if ((executionControl != null) && executionControl.isCancelled()) {
			return null;
		}
		if (response == null) {
			throw new HttpRuntimeException("Failed to call Web Service " + uri + ": Null Response");
		}
		// Any status other than 200, including other 2xx codes, is an error, and the body is put
		// into the message.
		if (response.getHttpStatus() != HttpStatus.SC_OK) {
			throw new HttpRuntimeException("Failed to call Web Service " + uri + ": HTTP "
					+ response.getHttpStatus() + " - " + stringContent);
		}

		return stringContent;
	}
}
