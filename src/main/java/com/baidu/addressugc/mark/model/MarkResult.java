package com.baidu.addressugc.mark.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Outcome of a mark task call (enter, receive, submit, return): valid, the server's log and its
 * error code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkResult {

	@JsonProperty("valid")
	private boolean valid;
	@JsonProperty("log")
	private String log;
	@JsonProperty("error_code")
	private int errorCode;

	public boolean isValid() {
		return valid;
	}

	public String getLog() {
		return log;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
