/*
 * Fetches the response body as a string through the string layer and parses it into a JSONObject.
 * The request gets 90 of the progress range and parsing gets the last 10, closed by
 * publishProgress(100).
 */
package com.baidu.android.common.net.webservice;

import android.text.TextUtils;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.net.http.HttpMethod;
import com.baidu.android.common.net.http.HttpRuntimeException;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Web Service implementation
 * with IExecutionControl support
 */
public abstract class AbstractJSONWebServiceAgent extends AbstractStringWebServiceAgent {
	
	protected static final int PERCENTAGE_PARSING_RESPONSE = 10;
	
	protected final JSONObject callWebService(final String requestPath, final HttpMethod httpMethod,
			final List<IHttpRequestModifier> modifiers, final IExecutionControl control) {

		IExecutionControl requestControl = null;
		if (control != null) {
			requestControl = control.getSplitControl(100.0f - PERCENTAGE_PARSING_RESPONSE);
		}
		
		final String json = callWebServiceAsString(requestPath, httpMethod, modifiers, requestControl);
		
		// A null or empty body yields null with no final progress report. The string layer also
		// returns null after cancellation.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject result = new JSONObject(json);
				
				if (control != null) {
					control.publishProgress(100, null);
				}
				
				return result;
			} catch (JSONException e) {
				// Malformed JSON surfaces as HttpRuntimeException with the JSONException as its
				// cause.
				throw new HttpRuntimeException("Failed to parse JSON Web Service result for " + requestPath, e);
			}
		}
		
		return null;
	}
}
