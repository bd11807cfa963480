/*
 * Queues runnables and, on run, executes them in insertion order on the calling thread and then
 * empties the queue; null runnables are ignored.
 */
package com.baidu.android.collection_common.execute;

import java.util.ArrayList;
import java.util.List;

public class BatchExecutor {
    private List<Runnable> _runnables = new ArrayList<Runnable>();

    public void add(Runnable runnable) {
        if (runnable != null)
            _runnables.add(runnable);
    }

    public void run() {
        for (Runnable runnable : _runnables) {
            runnable.run();
        }
        _runnables.clear();
    }
}
