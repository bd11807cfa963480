/*
 * Fragment counterpart of the activity lifecycle handler: the host fragment forwards its
 * callbacks, and each one is passed on to the registered UI resources. onActivityCreated calls the
 * host's layout and state hooks around resource creation. onResume runs work that was queued while
 * the handler was not initiated.
 */
package com.baidu.android.common.ui.components;

import android.os.Bundle;

import com.baidu.android.common.ui.IHaveExtendedLifeCycle;
import com.baidu.android.common.ui.IUIResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * IHaveExtendedLifeCycle外部接口类，实现了对各类资源的包装及对应UI对象的生命周期管理。Host类通过实现它们提供的接口，
 * 将FragmentLifeCycleHandler以预定方式包装在其构建逻辑中。
 * 
 */
public class FragmentLifeCycleHandler {
    /**
     * Created lazily by getResourceList.
     */
    private List<IUIResource> _resList;
    private IHaveExtendedLifeCycle _host;
    private boolean _initiated = false;
    /**
     * Queue of work to run at the end of the next onResume; cleared after each drain.
     */
    private List<Runnable> _runnablesToRunAfterInitiation = new ArrayList<Runnable>();

    public FragmentLifeCycleHandler(IHaveExtendedLifeCycle host) {
        _host = host;
    }

    public List<IUIResource> getResourceList() {
        if (_resList == null) {
            _resList = new Vector<IUIResource>();
        }
        return _resList;
    }

    /**
     * 动态将IUIResource对象作为宿主的UI资源添加到管理队列中。
     * 
     * @param resource
     */
    public void addUIResource(IUIResource resource) {
        if (!getResourceList().contains(resource)) {
            getResourceList().add(resource);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        _host.onLayoutInit(savedInstanceState);

        if (savedInstanceState != null) {
            _host.onLoadInstanceState(savedInstanceState);
        }

        // There is no separate restore callback here, so each resource restores saved state right
        // after its own create, and only when a bundle exists.
        for (IUIResource res : getResourceList()) {
            res.create(savedInstanceState);
            if (savedInstanceState != null) {
                res.restoreInstanceState(savedInstanceState);
            }
        }

        _host.onPostInit(savedInstanceState);
    }

    public void onDestroy() {
        for (IUIResource res : getResourceList()) {
            res.destroy();
        }
    }

    public void onPause() {
        // Clearing the flag makes work registered while paused wait for the next onResume.
        _initiated = false;
        for (IUIResource res : getResourceList()) {
            res.pause();
        }
    }

    public void onResume() {
        for (IUIResource res : getResourceList()) {
            res.resume();
        }

        // The index loop re-reads size on each pass, so runnables queued during a run are appended
        // and run in this same loop before the clear. They are queued rather than run because
        // _initiated is still false.
        for (int i = 0; i < _runnablesToRunAfterInitiation.size(); i++) {
            Runnable runnable = _runnablesToRunAfterInitiation.get(i);
            if (runnable != null) {
                runnable.run();
            }
        }

        _runnablesToRunAfterInitiation.clear();
        _initiated = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        for (IUIResource res : getResourceList()) {
            if (res.needSaveInstanceState()) {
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
     * 注册runnable动作。当有些必须等待对应OnResume事件结束后再执行的逻辑需要通过此方法注册。
     * 
     * @param runnable
     */
    public void registerToRunAfterInitiation(Runnable runnable) {
        // After resume, non-null work runs at once on the caller's thread; null runnables and
        // those registered before resume are queued.
        if (_initiated && runnable != null) {
            runnable.run();
        }
        else {
            _runnablesToRunAfterInitiation.add(runnable);
        }
    }
}
