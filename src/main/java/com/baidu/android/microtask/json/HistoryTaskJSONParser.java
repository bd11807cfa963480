/*
 * Builds a task from a history record JSON object. The nested "info" object is parsed by whichever
 * IJSONObjectParser<ITaskInfo> the DI container provides. The resulting task is then filled from
 * the outer record: server id, name taken from the info, completion time, audit status, awards
 * from "awards" and user inputs from "inputs". The award and input lists are parsed by DI-provided
 * element parsers.
 */
package com.baidu.android.microtask.json;

import com.baidu.android.collection_common.execute.exception.InvalidServerDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectHelper;
import com.baidu.android.collection_common.model.json.JSONObjectListParser;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.Task;
import com.baidu.android.microtask.TaskServerStatus;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.userinput.IUserInput;
import com.google.inject.ConfigurationException;
import com.google.inject.TypeLiteral;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTaskJSONParser implements IJSONObjectParser<ITask<?>> {

    @SuppressWarnings("unchecked")
    @Override
    public ITask<?> parse(JSONObject taskJSON) {
        JSONObjectHelper.IJSONObjectParserWithException<ITask<?>> parser =
                new JSONObjectHelper.IJSONObjectParserWithException<ITask<?>>() {
            public ITask<?> parse(JSONObject taskJSON) throws JSONException {
                if (taskJSON == null) {
                    return null;
                }
                // getJSONObject throws if "info" is missing, unlike the opt reads below, so such a
                // record fails instead of producing a partial task.
                JSONObject json = taskJSON.getJSONObject("info");
                // The unchecked cast lets the setters below work on ITask<ITaskInfo>.
                ITask<ITaskInfo> task = (ITask<ITaskInfo>) parseTaskInfo(json);
                
                // A missing id gives 0, and a missing "complete_time" gives 0, which becomes
                // Date(0), the epoch.
                task.setServerId(taskJSON.optLong("id"));
                if (task.getInfo() != null) {
                    task.setTaskName(task.getInfo().getName());
                }
                task.setCompleteDate(new Date(taskJSON.optLong("complete_time")));
                
                // The server status holds its own audit status and a separate Date built from the
                // same completion time.
                TaskServerStatus statusFromServer = new TaskServerStatus();
                statusFromServer.setAuditStatus(taskJSON.optInt("audit_status"));
                statusFromServer.setCompleteDate(new Date(taskJSON.optLong("complete_time")));
                task.setServerStatus(statusFromServer);
                
                // parse task awards and user inputs
                task.getTaskAwards().clear();
                // Awards were cleared just before this, so the task holds only this record's
                // awards; user inputs below are appended without a clear.
                JSONObjectListParser<ITaskAward> tAParser = new JSONObjectListParser<ITaskAward>(
                                "awards",
                                DI.getInstance(new TypeLiteral <IJSONObjectParser<ITaskAward>>() {})
                                );
                task.getTaskAwards().addAll(tAParser.parse(taskJSON));
                JSONObjectListParser<IUserInput> uiParser = new JSONObjectListParser<IUserInput>(
                            "inputs",
                            DI.getInstance(new TypeLiteral <IJSONObjectParser<IUserInput>>() {})
                            );
                task.getUserInputList().addAll(uiParser.parse(taskJSON));
                
                return task;
            }
        };
        return JSONObjectHelper.parse(taskJSON, parser);
    }

    @SuppressWarnings("unchecked")
    private ITask<?> parseTaskInfo(JSONObject task) throws JSONException {
        // The category is read only for the error message, and getString throws first if it is
        // missing.
        String category = task.getString("category");
        ITask<?> parsedTask = null;
        try {
            // A ConfigurationException from the DI lookup is reported as
            // InvalidServerDataException naming the category.
            parsedTask = Task.create(DI.getInstance(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}).parse(task));
        } catch (ConfigurationException e) {
            throw new InvalidServerDataException("Task info category " + category + " not supported.", e);
        }
        return parsedTask;
    }

}
