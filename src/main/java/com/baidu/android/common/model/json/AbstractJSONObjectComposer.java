/*
 * Base for composers whose doCompose may throw JSONException. compose routes the call through
 * JSONObjectHelper, which rethrows that checked exception as a RuntimeException, so callers need
 * no throws clause.
 */
package com.baidu.android.common.model.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description : Convert any model type to JSON Object
 */
public abstract class AbstractJSONObjectComposer<T> implements IJSONObjectComposer<T> {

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
