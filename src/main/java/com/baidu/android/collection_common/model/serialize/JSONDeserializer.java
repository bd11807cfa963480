/*
 * Parses JSON object text into a JSONObject and hands it to the injected parser, which builds the
 * value; the parser must be non-null at construction.
 */
package com.baidu.android.collection_common.model.serialize;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializer JSON string into object. 
 * 
 */
public class JSONDeserializer<T> implements IStringDeserializer<T>
{
  private IJSONObjectParser<T> _parser;

  @Inject
  public JSONDeserializer(IJSONObjectParser<T> parser)
  {
    if (parser == null)
    {
      throw new IllegalArgumentException("parser cannot be empty.");
    }
    
    _parser = parser;
  }

  @Override
  public T deserialize(String src)
  {
    // Null or empty input returns null without calling the parser.
    if (TextUtils.isEmpty(src))
    {
      return null;
    }
    
    try
    {
      JSONObject jsonObj = new JSONObject(src);
      return _parser.parse(jsonObj);
    } catch (JSONException e)
    {
      // A JSONException is rethrown unchecked, and the message carries the full source text.
      throw new RuntimeException("Failed to parse JSON object '" + src + "'.", e);
    }
  }
}
