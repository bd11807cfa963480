/*
 * Serializes a value by letting the injected composer build a JSONObject and returning its string
 * form; a null composer is rejected.
 */
package com.baidu.android.collection_common.model.serialize;

import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.google.inject.Inject;

import org.json.JSONObject;

/**
 * Serialize object into JSON object string.
 * 
 */
public class JSONSerializer<T> implements IStringSerializer<T>
{
  private IJSONObjectComposer<T> _composer;

  @Inject
  public JSONSerializer(IJSONObjectComposer<T> composer)
  {
    if (composer == null)
    {
      throw new IllegalArgumentException("composer cannot be empty.");
    }

    _composer = composer;
  }

  @Override
  public String serialize(T obj)
  {
    JSONObject jsonObj = _composer.compose(obj);
    // A null object from the composer gives a null string, not "{}".
    if (jsonObj == null)
    {
      return null;
    }
    return jsonObj.toString();
  }
}
