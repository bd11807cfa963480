package com.baidu.android.common.model.serialize;

import com.baidu.android.common.model.json.IJSONObjectComposer;
import com.google.inject.Inject;

import org.json.JSONObject;

/**
 * Convert a typed object to a string holding a JSON object.
 * 
 * @param <T>
 *            Type of the object to be serialized.
 */
public class JSONSerializer<T>
    implements IStringSerializer<T>
{
    private IJSONObjectComposer<T> _composer;

    /**
     * Construct JSONSerializer.
     * 
     * @param composer
     *            Type specified serialization.
     */
    @Inject
    public JSONSerializer(IJSONObjectComposer<T> composer)
    {
        // Rejected here so serialize never has to check for a null composer.
        if (composer == null)
        {
            throw new IllegalArgumentException("composer cannot be empty.");
        }

        _composer = composer;
    }

    public String serialize(T model)
    {
        JSONObject json = _composer.compose(model);

        // A null object from the composer gives a null string, not the text "null".
        return (json == null ? null : json.toString());
    }
}
