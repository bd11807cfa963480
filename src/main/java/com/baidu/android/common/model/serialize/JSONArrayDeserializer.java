package com.baidu.android.common.model.serialize;

import android.text.TextUtils;

import com.baidu.android.common.model.json.IJSONArrayParser;
import com.google.inject.Inject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Convert a string holding a JSON array to a list of objects.
 * 
 * @param <T>
 *            Type of the items to be deserialized.
 */
public class JSONArrayDeserializer<T>
    implements IStringDeserializer<List<T>>
{
    private IJSONArrayParser<T> _parser;

    /**
     * Construct JSONArrayDeserializer.
     * 
     * @param parser
     *            Type specified deserialization.
     */
    @Inject
    public JSONArrayDeserializer(IJSONArrayParser<T> parser)
    {
        // Rejected here so deserialize never has to check for a null parser.
        if (parser == null)
        {
            throw new IllegalArgumentException("parser cannot be empty.");
        }

        _parser = parser;
    }

    public List<T> deserialize(String str)
    {
        List<T> obj;

        // Null or empty input returns null without calling the parser.
        if (TextUtils.isEmpty(str))
        {
            obj = null;
        }
        else
        {
            try
            {
                JSONArray jsonArray = new JSONArray(str);

                obj = _parser.parse(jsonArray);
            }
            catch (JSONException ex)
            {
                // Malformed JSON becomes an unchecked exception whose message contains the whole
                // input string.
                throw new RuntimeException("Failed to parse JSON array '" + str + "'.", ex);
            }
        }

        return obj;
    }
}
