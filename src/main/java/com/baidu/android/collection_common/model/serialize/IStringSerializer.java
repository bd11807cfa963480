/*
 * Contract for turning a value of type T into a string.
 */
package com.baidu.android.collection_common.model.serialize;

/**
 * Serializer into string
 * 
 */
public interface IStringSerializer<T>
{
  String serialize(T obj);
}
