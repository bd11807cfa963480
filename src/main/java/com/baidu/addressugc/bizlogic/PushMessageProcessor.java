/*
 * Handles a serialized push-message payload against a Context. run acts only when the payload is
 * an ICTMessageContent, and process switches on its type code and hands the content string to one
 * of three handlers, each of which builds an Intent and starts an activity. Type 1 content is JSON
 * parsed into an activity payload whose id picks a view URI, type 2 content is a URL for the web
 * view screen, and type 3 content is JSON parsed into task info for the task edit screen. Unknown
 * types do nothing, and exceptions from any handler are caught and logged in process.
 */
package com.baidu.addressugc.bizlogic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.ISerializableRunnable;
import com.baidu.addressugc.activity.WebViewActivity;
import com.baidu.addressugc.microtaskactivity.ActivityPushContent;
import com.baidu.addressugc.tasks.steptask.TaskEditHostActivity;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.pushnotification.ICTMessageContent;
import com.baidu.android.microtask.ITaskInfo;
import com.google.inject.TypeLiteral;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送的消息处理类
 *
 */
public class PushMessageProcessor implements ISerializableRunnable {

    private static final long serialVersionUID = 1L;
    /**
     * Type codes matched against content.getType() in process: 1 opens an activity view, 2 opens a
     * URL, 3 opens a step task.
     */
    public static final int MSG_TYPE_ACTIVITY = 1;
    public static final int MSG_TYPE_OPEN_URL = 2;
    public static final int MSG_TYPE_STEP_TASK = 3;

    /**
     * Held as Serializable to fit the serializable runnable; run handles it only when it is an
     * ICTMessageContent.
     */
    private Serializable _data;

    public PushMessageProcessor(Serializable data) {
        _data = data;
    }

    @Override
    public void run(Context context) {
        // A null payload or a payload of any other type is ignored without a log.
        if (_data != null && _data instanceof ICTMessageContent) {
            process(context, (ICTMessageContent) _data);
        }
    }

    private void process(Context context, ICTMessageContent content) {
        // Catches the JSONException thrown by processActivityMessage and runtime failures such as
        // startActivity finding no matching activity, so a bad message is only logged.
        try {
            LogHelper.log(this, "Process Message: type:"
                    + content.getType() + "content:" + content.getContent());
            // Types other than 1, 2 and 3 match no case and nothing happens.
            switch (content.getType()) {
                case MSG_TYPE_ACTIVITY:
                    processActivityMessage(context, content.getContent());
                    break;
                case MSG_TYPE_OPEN_URL:
                    processUrlOpenMessage(context, content.getContent());
                    break;
                case MSG_TYPE_STEP_TASK:
                    processStepTaskMessage(context, content.getContent());
                    break;
            }
        } catch (Exception e) {
            LogHelper.log(e);
        }
    }

    private void processUrlOpenMessage(Context context, String content) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        // The raw content string is passed on as the "url" extra without any check.
        intent.putExtra("url", content);
        // REORDER_TO_FRONT brings an existing web view activity in the task to the front instead
        // of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private void processStepTaskMessage(Context context, String content) {
        Intent intent = new Intent(context, TaskEditHostActivity.class);
        // Only a JSON parse failure is caught here; it is logged and the intent is never started,
        // while other failures reach the catch in process.
        try {
            ITaskInfo taskInfo = DI.getInstance(
                    new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {}).parse(
                            new JSONObject(content));

            Bundle data = new Bundle();
            // The parsed task info travels to the edit screen as a serializable extra under the
            // key "taskInfo".
            data.putSerializable("taskInfo", taskInfo);
            intent.putExtras(data);
            context.startActivity(intent);
        } catch (JSONException e) {
            LogHelper.log(this, "task info parse fail");
        }
    }

    /**
     * A parse failure is thrown to process, which logs it.
     */
    private void processActivityMessage(Context context, String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        ActivityPushContent activityPushContent
            = DI.getInstance(new TypeLiteral<IJSONObjectParser<ActivityPushContent>>() {})
                .parse(obj);

        Intent intent = null;

        // Only activity id 0 maps to an intent; any other id leaves intent null and nothing is
        // started.
        switch (activityPushContent.getActivityId()){
            case 0:
                // A VIEW intent with a URI built on the server URL, so whichever app handles that
                // URI opens it.
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(AppConstants.SERVER_URL + "/crowdtest/n/badge/medalMuseum/page/3/badge/20/page_show/0"));
                break;
        }

        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
