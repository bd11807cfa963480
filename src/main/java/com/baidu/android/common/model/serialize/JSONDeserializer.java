package com.baidu.android.common.model.serialize;

import android.text.TextUtils;

import com.baidu.android.common.model.json.IJSONObjectParser;
import com.google.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convert a string holding a JSON object to a typed object.
 * 
 * @param <T>
 *            Type of the object to be deserialized.
 */
public class JSONDeserializer<T>
    implements IStringDeserializer<T>
{
    private IJSONObjectParser<T> _parser;

    /**
     * Construct JSONDeserializer.
     * 
     * @param parser
     *            Type specified deserialization.
     */
    @Inject
    public JSONDeserializer(IJSONObjectParser<T> parser)
    {
        // Rejected here so deserialize never has to check for a null parser.
        if (parser == null)
        {
            throw new IllegalArgumentException("parser cannot be empty.");
        }

        _parser = parser;
    }

    public T deserialize(String str)
    {
        T obj;

        // Null or empty input returns null without calling the parser.
        if (TextUtils.isEmpty(str))
        {
            obj = null;
        }
        else
        {
            try
            {
                JSONObject jsonObj = new JSONObject(str);

                obj = _parser.parse(jsonObj);
            }
            catch (JSONException ex)
            {
                // Malformed JSON becomes an unchecked exception whose message contains the whole
                // input string.
                throw new RuntimeException("Failed to parse JSON object '" + str + "'.", ex);
            }
        }

        return obj;
    }
}
