/*
 * Generic wrapper whose JSON "result" field is bound to T; other fields are ignored.
 */
package com.baidu.addressugc.mark.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarkBase<T> {

	@JsonProperty("result")
	public T result;
}
