/*
 * Runs Task objects on shared pools, one newFixedThreadPool per distinct size, kept in FIXED_POOLS
 * and never shut down here, and sends each outcome to the main thread through MAIN_HANDLER. A task
 * checks its volatile cancelled flag before and after doInBackground, so cancel stops a task not
 * yet started and drops the success of one still running without interrupting it.
 */
package com.baidu.android.collection.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on fixed-size pools (one pool per size) and hands their results to the main thread.
 */
public final class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Plain HashMap, so every access goes through the synchronized block in executeByFixed.
     */
    private static final Map<Integer, ExecutorService> FIXED_POOLS = new HashMap<Integer, ExecutorService>();

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, so callbacks there are synchronous with
        // the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static <T> void executeByFixed(int size, Task<T> task) {
        ExecutorService pool;
        synchronized (FIXED_POOLS) {
            pool = FIXED_POOLS.get(size);
            if (pool == null) {
                // A size of zero or less makes this throw IllegalArgumentException before anything
                // is stored.
                pool = Executors.newFixedThreadPool(size);
                FIXED_POOLS.put(size, pool);
            }
        }
        pool.execute(task);
    }

    /**
     * doInBackground runs on the pool; onSuccess or onFail then runs on the main thread.
     */
    public abstract static class Task<T> implements Runnable {

        private volatile boolean cancelled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        public void cancel() {
            cancelled = true;
            // onCancel is posted even when the task has already finished or never ran.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                final T result = doInBackground();
                if (!cancelled) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(result);
                        }
                    });
                }
            } catch (final Throwable t) {
                // onFail is delivered even if the task was cancelled while doInBackground ran.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFail(t);
                    }
                });
            }
        }
    }
}
