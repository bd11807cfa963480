/*
 * Cancels a running DetailActivity task when the screen turns off. The receiver keeps the activity
 * passed to its constructor. On a screen-off broadcast it runs an async task whose background step
 * only returns a UI callback. That callback stops the activity's timer, aborts collection through
 * the collectMan singleton, and shows a dialog whose single button finishes the activity. Other
 * broadcast actions are ignored.
 */
package com.baidu.microtask.sensorplugin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

public class ReceiverScreen extends BroadcastReceiver {
	private DetailActivity detailActivity = null;
	public ReceiverScreen(DetailActivity _detailActivity){
		detailActivity = _detailActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
			final IEasyAsyncTaskWithUI asyncTaskWithUI = DI.getInstance(IEasyAsyncTaskWithUI.class);
			asyncTaskWithUI.setContext(detailActivity).setBackgroundRunnable(new IBackgroundRunnable() {
	            @Override
	            public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {

	            	// No work is done off the main thread; the background step only hands back
	            	// this callback. All three cancel steps therefore run on the UI thread in
	            	// order: timer stopped, collection aborted, then the dialog shown.
	            	return new ICallbackRunnable() {
					@Override
					public void runOnUIThread() throws Exception {
						detailActivity.stopThreadTimer();
						collectMan.getInstance().abortCollect();
						showStopDialog();
					}                		
	                };
	            }
			}).execute();
		}
		
	}
    private void showStopDialog() {
        // The title tells the user the task is cancelled because the screen was locked during it.
        // The confirm button closes the whole activity, not just the dialog.
        Dialog dialog = DI.getInstance(IDialogBuilder.class).init(detailActivity).setTitle("由于您在任务执行过程中锁屏，任务将被取消。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                detailActivity.finish();
            }
        }           
        ).create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
