package com.baidu.android.collection_common.ui.components;

import android.os.Handler;
import android.os.Message;

public class UIInvokeHandler {
	private final static int MESSAGE_CODE_INVOKE_ON_UI_THREAD = 1;
	
	/**
	 * Created on the thread that first loads this class, and bound to that thread's looper. All
	 * runnables run on that thread.
	 */
	private static Handler _defaultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with another code, or whose obj is not a Runnable, are ignored.
			if (msg.what == MESSAGE_CODE_INVOKE_ON_UI_THREAD && msg.obj != null && msg.obj instanceof Runnable) {
				Runnable r = (Runnable) msg.obj;
				r.run();
			}
		}
	};
    /**
     * Posts the runnable to the default handler so that it runs on the UI thread.
     *
     * @param runnable the task to run; ignored when null
     */
	public void invokeOnUIThread(Runnable runnable) {
		if (runnable != null) {
			Message msg = new Message();
			msg.obj = runnable;
			msg.what = MESSAGE_CODE_INVOKE_ON_UI_THREAD;
			_defaultHandler.sendMessage(msg);
		}
	}
}
