/*
 * Contract for message handlers: bind a main and a second Activity, then handle an IMessage, or a
 * map or string whose handling reports success as a boolean.
 */
package com.baidu.android.collection.client.handler;

import android.app.Activity;

import com.baidu.android.collection.model.message.IMessage;

import java.util.Map;

public interface IMessageHandler {
    void init(Activity context);

    Activity getActivity();

    void setSecondActivity(Activity context);

    Activity getSencondActivity();

    void handleMessage(IMessage message);

    boolean handleMessage(Map<String, String> params);

    boolean handleMessage(String message);

}
