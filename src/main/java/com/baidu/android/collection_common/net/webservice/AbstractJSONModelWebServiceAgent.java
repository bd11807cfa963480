/*
 * Calls a JSON web service and turns the resulting object into a typed model through a
 * caller-supplied parser, keeping the last part of the caller's progress for that parsing step. It
 * builds on the JSONObject-returning callWebService of the parent agent, which in turn reads the
 * response body as a string. Any exception thrown while fetching or parsing is rethrown, either as
 * InvalidServerDataException for JSON or argument problems or as HttpRuntimeException otherwise.
 */
package com.baidu.android.collection_common.net.webservice;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.execute.exception.InvalidServerDataException;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract web service agent returning JSONModel
 * 
 */
public abstract class AbstractJSONModelWebServiceAgent extends AbstractJSONWebServiceAgent {

	/**
	 * Share of the caller's progress kept for the parse; the fetch gets a split of 100 - 10 = 90.
	 */
	final static int PERCENTAGE_PARSING_JSONMODEL = 10;

	protected final <T> T callWebService(String uri, HttpMethod httpMethod, List<IHttpRequestModifier> modifiers,
			IJSONObjectParser<T> parser, IExecutionControl executionControl) {
		// Create inner control for response retrieving
		IExecutionControl innerControl = (executionControl != null)
				? executionControl.getSplitControl(100 - PERCENTAGE_PARSING_JSONMODEL)
				: null;

		// Starts empty so the error message can still be built when the failure happens before any
		// JSON object is in hand.
		String jsonString = "";
		try {
			LogHelper.log(this, "start getting JSON Response");
			JSONObject jsonObject = callWebService(uri, httpMethod, modifiers, innerControl);
			LogHelper.log(this, "end getting JSON Response");
			// On cancellation this returns null before parsing and without publishing final
			// progress.
			if ((executionControl != null) && executionControl.isCancelled()) {
				return null;
			}

			T returnModel = null;
			// A null JSON object, as returned for an empty body, skips the parser and yields a
			// null model, yet progress is still completed.
			if (jsonObject != null) {
				jsonString = jsonObject.toString();
				returnModel = parser.parse(jsonObject);
			}
			if (executionControl != null) {
				executionControl.publishProgress(IProgressReporter.MAX_PROGRESS, null);
			}
			return returnModel;
		} catch (Exception e) {
			String exceptionMessage = "Failed to parse JSON Web Service Result for " + uri + ", JSON string: "
					+ jsonString;
			// Failures traced by ExceptionHelper.getCauseInType to JSONException or
			// IllegalArgumentException are reported as bad server data; all other failures are
			// wrapped as HTTP errors.
			if ((ExceptionHelper.getCauseInType(e, JSONException.class) != null)
					|| (ExceptionHelper.getCauseInType(e, IllegalArgumentException.class) != null)) {
				throw new InvalidServerDataException(exceptionMessage, e);
			} else {
				throw new HttpRuntimeException(exceptionMessage, e);
			}
		}
	}
}
