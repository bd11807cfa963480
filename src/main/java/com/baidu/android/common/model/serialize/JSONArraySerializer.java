package com.baidu.android.common.model.serialize;

import com.baidu.android.common.model.json.IJSONArrayComposer;
import com.google.inject.Inject;

import java.util.List;

import org.json.JSONArray;

/**
 * Convert a list of objects to a string holding a JSON array.
 * 
 * @param <T>
 *            Type of the items to be serialized.
 */
public class JSONArraySerializer<T>
    implements IStringSerializer<List<T>>
{
    private IJSONArrayComposer<T> _composer;

    /**
     * Construct JSONArraySerializer.
     * 
     * @param composer
     *            Type specified serialization.
     */
    @Inject
    public JSONArraySerializer(IJSONArrayComposer<T> composer)
    {
        // Rejected here so serialize never has to check for a null composer.
        if (composer == null)
        {
            throw new IllegalArgumentException("composer cannot be empty.");
        }

        _composer = composer;
    }

    public String serialize(List<T> list)
    {
        JSONArray json = _composer.compose(list);

        // A null array from the composer gives a null string, not the text "null".
        return (json == null ? null : json.toString());
    }
}
