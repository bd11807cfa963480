/*
 * Template parser that reads the type, category and margin fields shared by all views from a JSON
 * object. The view it fills is supplied by a subclass, and the result is returned as the base view
 * type.
 */
package com.baidu.addressugc.tasks.steptask.json;

import com.baidu.addressugc.tasks.steptask.view.IStepTaskView;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;

import org.json.JSONObject;

public abstract class AbstractStepTaskViewParser<T extends IStepTaskView> implements IJSONObjectParser<IStepTaskView> {

	@Override
	public IStepTaskView parse(final JSONObject jsonObject) {
		// A null input yields null rather than an empty view.
		if (jsonObject == null) {
			return null;
		}

		// When keys are absent, type and category come back as empty strings and every margin as
		// 0.
		final T result = createStepTaskView();
		result.setType(jsonObject.optString("type"));
		result.setCategory(jsonObject.optString("category"));

        result.setMarginLeft(jsonObject.optInt("margin_left", 0));
        result.setMarginRight(jsonObject.optInt("margin_right", 0));
        result.setMarginTop(jsonObject.optInt("margin_top", 0));
        result.setMarginBottom(jsonObject.optInt("margin_bottom", 0));

		return result;
	}

	protected abstract T createStepTaskView();

}
