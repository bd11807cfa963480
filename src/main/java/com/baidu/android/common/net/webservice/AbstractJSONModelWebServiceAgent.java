/*
 * Runs a web service call through the JSON layer, then turns the resulting JSONObject into a model
 * with the supplied parser, keeping part of the progress range for that parsing step. Any failure
 * is rethrown as InvalidServerDataException when ExceptionHelper finds a JSONException or
 * IllegalArgumentException among its causes, otherwise as HttpRuntimeException.
 */
package com.baidu.android.common.net.webservice;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.execute.exception.InvalidServerDataException;
import com.baidu.android.common.model.json.IJSONObjectParser;
import com.baidu.android.common.net.http.HttpMethod;
import com.baidu.android.common.net.http.HttpRuntimeException;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.common.util.ExceptionHelper;
import com.baidu.android.common.util.LogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Web Service implementation
 * with IExecutionControl support
 */
public abstract class AbstractJSONModelWebServiceAgent extends AbstractJSONWebServiceAgent {
	
	/**
	 * Share of the 0 to 100 progress range kept for parsing, so the nested request gets a split of
	 * 100 - 10 = 90.
	 */
	final static int PERCENTAGE_PARSING_JSONMODEL = 10;
	
	protected final <T> T callWebService(final String requestPath, final HttpMethod httpMethod,
			final List<IHttpRequestModifier> modifiers, final IJSONObjectParser<T> parser, final IExecutionControl control) {
		
		IExecutionControl requestControl = null;
		if (control != null) {
			requestControl = control.getSplitControl(100.0f - PERCENTAGE_PARSING_JSONMODEL);
		}
		
		String jsonString = "";
		try {
			LogHelper.log(this, "start getting JSON Response");
			JSONObject obj = callWebService(requestPath, httpMethod, modifiers, requestControl);
			LogHelper.log(this, "end getting JSON Response");
			
			T result = null;
			// After cancellation the parser is skipped and null is returned. A null JSONObject
			// from an empty response also yields null without calling the parser.
			if (control == null || !control.isCancelled()) {
				if (obj != null) {
					jsonString = obj.toString();
					
					result = parser.parse(obj);
				}
				
				if (control != null) {
					control.publishProgress(100, null);
				}
			}
			
			return result;
		} catch (Exception e) {
			// jsonString is still empty when the failure happened before or during the request, so
			// the message then ends with an empty JSON string.
			String errorMessage = "Failed to parse JSON Web Service Result for " + requestPath 
					+ ", JSON string: " + jsonString;
			
			if (null != ExceptionHelper.getCauseInType(e, JSONException.class)
				|| null != ExceptionHelper.getCauseInType(e, IllegalArgumentException.class)) {
				throw new InvalidServerDataException(errorMessage, e);
			} else {
				throw new HttpRuntimeException(errorMessage, e);
			}
		}
	}
}
