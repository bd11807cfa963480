/*
 * Holds the activities a message handler works with and gives every IMessageHandler method a
 * default, so a subclass overrides only the overloads it uses.
 */
package com.baidu.android.collection.client.handler;

import android.app.Activity;

import com.baidu.android.collection.model.message.IMessage;

import java.util.Map;

public class AbstractMessageHandler implements IMessageHandler {
    protected Activity activity;

    /**
     * Set only through setSecondActivity, never by init, so it stays null until a caller supplies
     * it.
     */
    protected Activity secondActivity;


    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setSecondActivity(Activity secondActivity) {
        this.secondActivity = secondActivity;
    }

    @Override
    public Activity getSencondActivity() {
        return secondActivity;
    }

    @Override
    public void handleMessage(IMessage message) {

    }

    @Override
    public boolean handleMessage(Map<String, String> params) {
        return true;
    }

    @Override
    public boolean handleMessage(String message) {
        return true;
    }
}
