/*
 * Holds one Jackson ObjectMapper, built once when the class loads; getObjectMapper returns that
 * same instance to every caller, so all JSON reading and writing shares one configuration.
 */
package com.baidu.addressugc.mark.manager.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * get ObjectMapper on any place when we need to deal with jsons
 */
public class MarkObjectMapperFactory {

	private static final MarkObjectMapperFactory instance = new MarkObjectMapperFactory();

	private ObjectMapper objectMapper;

	private MarkObjectMapperFactory() {
		objectMapper = new ObjectMapper();
		// Empty beans serialize instead of failing, unknown JSON fields are skipped, and an empty
		// string read into an object type becomes null.
		objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
		objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		objectMapper
				.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
	}

	public static ObjectMapper getObjectMapper() {
		return instance.objectMapper;
	}
}
