package com.baidu.android.common.model.serialize;

/**
 * General interface to define a deserializer which can deserialize string to
 * typed objects.
 * 
 * @param <T>
 *            Type of the object to be deserialized.
 */
public interface IStringDeserializer<T>
{
    /**
     * The JSON implementations return null for null or empty input.
     */
    T deserialize(String str);
}
