/*
 * Fetches a web service response as a string through the parent agent and parses it into a
 * JSONObject, keeping a share of the caller's progress for the parse and completing progress only
 * once parsing succeeds.
 */
package com.baidu.android.collection_common.net.webservice;

import android.text.TextUtils;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract web service agent returning JSON Object
 * 
 */
public abstract class AbstractJSONWebServiceAgent extends AbstractStringWebServiceAgent {

	/**
	 * Parse share of progress; the string fetch gets a split of 100 - 10 = 90.
	 */
	protected final static int PERCENTAGE_PARSING_RESPONSE = 10;

	protected final JSONObject callWebService(String uri, HttpMethod httpMethod,
			List<IHttpRequestModifier> modifiers, IExecutionControl executionControl) {
		// Leave a little bit of percentage for parsing
		IExecutionControl inerControl = (executionControl != null)
				? executionControl.getSplitControl(100 - PERCENTAGE_PARSING_RESPONSE) : null;

		String jsonString = callWebServiceAsString(uri, httpMethod, modifiers, inerControl);
		// An empty or null body, including the null returned after cancellation, yields null
		// rather than a parse error.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}

		JSONObject returnModel;
		try {
			returnModel = new JSONObject(jsonString);
			if (executionControl != null) {
				executionControl.publishProgress(IProgressReporter.MAX_PROGRESS, null);
			}
			return returnModel;
		} catch (JSONException e) {
			throw new HttpRuntimeException("Failed to parse JSON Web Service result for " + uri, e);
		}
	}
}
