/*
 * Starts an AsyncTask on the shared thread-pool executor, an API level 11 call, so tasks can run
 * concurrently.
 */
package com.baidu.addressugc.ui.customized.cacheable_imageview;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SDK11 {

    public static <P> void executeOnThreadPool(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

}
