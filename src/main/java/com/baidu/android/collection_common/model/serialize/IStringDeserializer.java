/*
 * Contract for turning a string into a value of type T.
 */
package com.baidu.android.collection_common.model.serialize;

/**
 * Deserializer from string.
 * 
 */
public interface IStringDeserializer<T>
{
  T deserialize(String src);
}
