/*
 * Posts runnables through a shared static Handler, so they run on the looper of the thread that
 * first initialised this class, in the order they were sent.
 */
package com.baidu.android.common.ui.components;

import android.os.Handler;
import android.os.Message;

public class UIInvokeHandler {
    private static final int MESSAGE_CODE_INVOKE_ON_UI_THREAD = 1;
    private static Handler _defaultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_CODE_INVOKE_ON_UI_THREAD) {
                // Messages whose object is not a Runnable are ignored.
                if (msg.obj != null && msg.obj instanceof Runnable) {
                    ((Runnable) msg.obj).run();
                }
            }
        }
    };

    public void invokeOnUIThread(Runnable method) {
        // A null method is dropped without sending a message.
        if (method != null) {
            Message msg = new Message();
            msg.obj = method;
            msg.what = MESSAGE_CODE_INVOKE_ON_UI_THREAD;
            _defaultHandler.sendMessage(msg);
        }
    }

}
