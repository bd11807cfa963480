/*
 * Parses JSON array text into a JSONArray and hands it to the injected parser, which builds the
 * list; the parser must be non-null at construction.
 */
package com.baidu.android.collection_common.model.serialize;

import android.text.TextUtils;

import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.google.inject.Inject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Deserialize JSON array string into <code>List&lt;T&gt;</code>
 * 
 */
public class JSONArrayDeserializer<T> implements IStringDeserializer<List<T>>
{
  private IJSONArrayParser<T> _parser;

  @Inject
  public JSONArrayDeserializer(IJSONArrayParser<T> parser)
  {
    if (parser == null)
    {
      throw new IllegalArgumentException("parser cannot be empty.");
    }
    
    _parser = parser;
  }

  @Override
  public List<T> deserialize(String src)
  {
    // Null or empty input returns null rather than an empty list, and the parser is not called.
    if (TextUtils.isEmpty(src))
    {
      return null;
    }
    
    try
    {
      JSONArray jsonArr = new JSONArray(src);
      return _parser.parse(jsonArr);
    } catch (JSONException e)
    {
      // Malformed JSON is rethrown unchecked, and the message carries the whole source text.
      throw new RuntimeException("Failed to parse JSON array '" + src + "'.", e);
    }
  }

}
