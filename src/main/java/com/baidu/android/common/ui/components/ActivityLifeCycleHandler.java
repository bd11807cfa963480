/*
 * Drives a host's extended lifecycle and passes each activity lifecycle event on to a list of UI
 * resources. The host activity forwards its callbacks here, and onCreate calls the host's layout
 * and state hooks around resource creation. onResume runs any work queued through
 * registerToRunAfterInitiation. The _initiated flag is set at the end of onResume and cleared in
 * onPause, and it decides whether newly registered work runs at once or waits.
 */
package com.baidu.android.common.ui.components;

import android.os.Bundle;

import com.baidu.android.common.ui.IHaveExtendedLifeCycle;
import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.util.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * IHaveExtendedLifeCycle外部接口类，实现了对各类资源的包装及对应UI对象的生命周期管理。Host类通过实现它们提供的接口，
 * 将ActivityLifeCycleHandler以预定方式包装在其构建逻辑中。
 * 
 */
public class ActivityLifeCycleHandler {
    /**
     * Created lazily by getResourceList; each lifecycle method walks it in insertion order.
     */
    private List<IUIResource> _resList;
    private IHaveExtendedLifeCycle _host;
    private boolean _initiated = false;
    /**
     * Work deferred until the next onResume finishes; it may hold nulls, which are skipped when
     * the queue is drained.
     */
    private List<Runnable> _runnablesToRunAfterInitiation = new ArrayList<Runnable>();

    public ActivityLifeCycleHandler(IHaveExtendedLifeCycle host) {
        _host = host;
    }

    public List<IUIResource> getResourceList() {
        if (_resList == null) {
            _resList = new Vector<IUIResource>();
        }
        return _resList;
    }

    /**
     * 动态将IUIResource对象作为宿主Activity的UI资源添加到管理队列中。
     * 
     * @param resource
     */
    public void addUIResource(IUIResource resource) {
        // Duplicates by equals are ignored, so each resource receives one lifecycle call per
        // event.
        if (!getResourceList().contains(resource)) {
            getResourceList().add(resource);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Layout init runs first, so resources added during it are already in the list when the
        // create loop below runs.
        _host.onLayoutInit(savedInstanceState);

        if (savedInstanceState != null) {
            LogHelper.log(this, LogHelper.LogLevel.WARNING, "load saved instance state.");
            _host.onLoadInstanceState(savedInstanceState);
        }

        for (IUIResource res : getResourceList()) {
            res.create(savedInstanceState);
        }

        _host.onPostInit(savedInstanceState);
    }

    public void onDestroy() {
        for (IUIResource res : getResourceList()) {
            res.destroy();
        }
    }

    public void onPause() {
        _initiated = false;
        for (IUIResource res : getResourceList()) {
            res.pause();
        }
    }

    public void onResume() {
        for (IUIResource res : getResourceList()) {
            res.resume();
        }

        // Drains in rounds: each pass copies and clears the queue before running it. Runnables
        // registered during a run are still deferred, because _initiated is false, so the next
        // pass picks them up instead of changing the list being iterated.
        while (!_runnablesToRunAfterInitiation.isEmpty()) {
            List<Runnable> pending = new ArrayList<Runnable>(_runnablesToRunAfterInitiation);
            _runnablesToRunAfterInitiation.clear();
            Iterator<Runnable> iterator = pending.iterator();
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }

        _runnablesToRunAfterInitiation.clear();
        _initiated = true;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (IUIResource res : getResourceList()) {
            res.restoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (IUIResource res : getResourceList()) {
            if (res.needSaveInstanceState()) {
                LogHelper.log(this, "activity resource " + res.toString());
                res.saveInstanceState(outState);
            }
        }
    }

    public void onStart() {
        for (IUIResource res : getResourceList()) {
            res.start();
        }
    }

    public void onStop() {
        for (IUIResource res : getResourceList()) {
            res.stop();
        }
    }

    /**
     * 监听Activity的finish事件
     */
    public void finish() {
    }

    /**
     * 注册runnable动作。当有些必须等待对应Activity的OnResume事件结束后再执行的逻辑需要通过此方法注册。
     * 
     * @param runnable
     */
    public void registerToRunAfterInitiation(Runnable runnable) {
        // A null runnable is never run directly; it goes into the queue and is skipped later.
        if (_initiated && runnable != null) {
            LogHelper.log(this, "Already initiated, run directly.");
            runnable.run();
        }
        else {
            LogHelper.log(this, "Not initiated, run later.");
            _runnablesToRunAfterInitiation.add(runnable);
        }
    }
}
