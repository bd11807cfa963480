/*
 * Two-way converter. Parsing comes from AbstractJSONObjectParser, and compose runs doCompose
 * through JSONObjectHelper, so a JSONException reaches the caller as a RuntimeException.
 * Subclasses must supply both doParse and doCompose.
 */
package com.baidu.android.common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description : Convert any model type to JSON Object and vise versa.
 */
public abstract class AbstractJSONObjectConvertor<T> extends AbstractJSONObjectParser<T> implements IJSONObjectComposer<T> {

    @Override
    public JSONObject compose(T model) {

        return JSONObjectHelper.compose(model, new JSONObjectHelper.IJSONObjectComposerWithException<T>() {
            @Override
            public JSONObject compose(T model) throws JSONException {
                return doCompose(model);
            }
        });
    }

    protected abstract JSONObject doCompose(T model) throws JSONException;

}
