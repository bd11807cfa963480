/*
 * Serializes a list by letting the injected composer build a JSONArray and returning that array's
 * string form; a null composer is rejected at construction.
 */
package com.baidu.android.collection_common.model.serialize;

import com.baidu.android.collection_common.model.json.IJSONArrayComposer;
import com.google.inject.Inject;

import java.util.List;

import org.json.JSONArray;

/**
 * Serialize <code>List&lt;T&gt;</code> into JSON array string.
 * 
 */
public class JSONArraySerializer<T> implements IStringSerializer<List<T>>
{
  private IJSONArrayComposer<T> _composer;

  @Inject
  public JSONArraySerializer(IJSONArrayComposer<T> composer)
  {
    if (composer == null)
    {
      throw new IllegalArgumentException("composer cannot be empty.");
    }
    
    _composer = composer;
  }
  
  @Override
  public String serialize(List<T> obj)
  {
    JSONArray jsonArr = _composer.compose(obj);
    // A null array from the composer becomes a null string, not "[]".
    if (jsonArr == null)
    {
      return null;
    }
    return jsonArr.toString();
  }

}
