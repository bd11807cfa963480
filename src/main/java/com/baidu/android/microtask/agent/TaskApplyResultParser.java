/*
 * Turns the server's JSON reply to a task application into an ITaskApplyResult. It reads the task
 * id and the nested task object and wraps them in an anonymous result that only returns them. The
 * reading runs inside a JSONObjectHelper.parse callback that is allowed to throw JSONException.
 */
package com.baidu.android.microtask.agent;

import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskApplyResultParser implements IJSONObjectParser<ITaskApplyResult> {
    @Override
    public ITaskApplyResult parse(final JSONObject object) {

        return JSONObjectHelper.parse(object,
                new JSONObjectHelper.IJSONObjectParserWithException<ITaskApplyResult>() {

                    @Override
                    public ITaskApplyResult parse(JSONObject object) throws JSONException {
                        // A missing or non-numeric task_id gives -1, and a missing or non-object
                        // task gives null rather than an exception.
                        final long taskServerId = object.optLong("task_id", -1);
                        final JSONObject task = object.optJSONObject("task");

                        return new ITaskApplyResult() {

                            @Override
                            public long getTaskServerId() {
                                return taskServerId;
                            }

                            @Override
                            public JSONObject getTask() {
                                return task;
                            }
                        };
                    }

                });
    }

}
