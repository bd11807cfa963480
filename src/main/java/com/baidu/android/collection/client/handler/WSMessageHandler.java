/*
 * Bridges the websocket client and the multi-device task screens. Outgoing maps are turned into
 * strings, and every outgoing string goes through the shared CollectionWSClient, with the send
 * result returned to the caller. Incoming WSMessage objects are dispatched by type to the main
 * activity set by init, or, for finish, to the activity set by setSecondActivity. Both must be
 * set, and be of the expected classes, before such messages arrive.
 */
package com.baidu.android.collection.client.handler;

import com.baidu.android.collection.activity.CollectionMultiDeviceControlAudioCaptureActivity;
import com.baidu.android.collection.activity.CollectionTaskMultiDeviceDoActivity;
import com.baidu.android.collection.client.CollectionWSClient;
import com.baidu.android.collection.model.message.IMessage;
import com.baidu.android.collection.model.message.WSMessage;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * websocket message handler
 */
public class WSMessageHandler extends AbstractMessageHandler {

    @Override
    public boolean handleMessage(String message) {
        LogHelper.log(this, "message handler send message:" + message);
        // Looks up the client through getInstance with null arguments; if no client comes back,
        // nothing is sent and false is returned.
        CollectionWSClient wsClient = CollectionWSClient.getInstance(null, null);
        if (wsClient!=null) {
            return wsClient.sendMessage(message);
        } else {
            LogHelper.log(this, "ws client is null, send message failed.");
            return false;
        }
    }

    @Override
    public boolean handleMessage(Map<String, String> params) {
        LogHelper.log(this, "message handler send action:" + params.get("action"));
        // The map is turned into a string by JacksonUtil.objToStr and sent through the string
        // overload, so it shares that overload's null-client check and return value.
        return handleMessage(JacksonUtil.objToStr(params));
    }

    @Override
    public void handleMessage(IMessage message) {
        // A null message is ignored; any other message must be a WSMessage, or the cast below
        // throws ClassCastException.
        if (message != null) {
            WSMessage wsMessage = (WSMessage) message;
            WSMessage.MessageType type = wsMessage.getType();
            switch (type) {
                case broadcastMsg:
                    // Only a non-null id list refreshes the UI; a broadcast without ids is
                    // dropped.
                    ArrayList<Integer> ids = wsMessage.getReadyShowIdList();
                    if (ids != null) {
                        getMultiDeviceDoActivity().refreshUI(ids);
                    }
                    break;
                case readySuccess:
                    // nothing to do
                    LogHelper.log(this, "message handler do noting: " + type.getTypeName());
                    break;
                case pageReady:
                    getMultiDeviceDoActivity().pageReady();
                    break;
                case run:
                    // Run, submit, getPage and finish are posted with runOnUiThread, while the
                    // other cases call the activity directly on the calling thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMultiDeviceDoActivity().takeAudio();
                        }
                    });
                    break;
                case finish:
                    // Uses the second activity, which must have been set and must be a
                    // CollectionMultiDeviceControlAudioCaptureActivity by the time this runnable
                    // runs.
                    getSencondActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CollectionMultiDeviceControlAudioCaptureActivity activity =
                                    (CollectionMultiDeviceControlAudioCaptureActivity) getSencondActivity();
                            activity.execFinishAction();
                        }
                    });
                    break;
                case submit:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMultiDeviceDoActivity().submitAnswer();
                        }
                    });
                    break;
                case getPage:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMultiDeviceDoActivity().handleWsMsgNextPage();
                        }
                    });
                    break;
                case readyFailed:
                    // Resets the handler state before the error text is shown; the startFailed
                    // case below shows its text with no reset.
                    getMultiDeviceDoActivity().resetHandlerState();
                    getMultiDeviceDoActivity().showWsErrorMsg("选择题目失败：" + wsMessage.getErrorMsg());
                    break;
                case startFailed:
                    getMultiDeviceDoActivity().showWsErrorMsg("开始失败：" + wsMessage.getErrorMsg());
                    break;
                case submitFailed:
                    getMultiDeviceDoActivity().resetWsMaster();
                    getMultiDeviceDoActivity().showWsErrorMsg("提交失败：" + wsMessage.getErrorMsg());
                    break;
                default:
                    LogHelper.log(this, "message handler deal noneType message:" + message.toString());
                    break;
            }
        }
    }

    /**
     * Casts the activity given to init; if init received any other activity type, this throws
     * ClassCastException.
     */
    public CollectionTaskMultiDeviceDoActivity getMultiDeviceDoActivity() {
        return (CollectionTaskMultiDeviceDoActivity) activity;
    }
}
