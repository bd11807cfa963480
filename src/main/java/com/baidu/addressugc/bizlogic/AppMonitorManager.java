/*
 * Queues work until a bound IAppMonitorService is available. runWithService runs a task at once
 * when the service is bound; otherwise it stores the task and starts a single bind, and
 * onServiceConnected drains the queue. The manager's monitor guards _service, _binding and
 * _pending, but the tasks themselves run outside it. A disconnect clears the service and the
 * binding flag, so the next call binds again.
 */
package com.baidu.addressugc.bizlogic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.addressugc.aidl.appmonitor.AppRunInfo;
import com.baidu.addressugc.aidl.appmonitor.IAppMonitorService;
import com.baidu.addressugc.dataaccess.db.AppTotalRunTimeProvider;
import com.baidu.addressugc.model.AppRunTime;
import com.baidu.addressugc.service.AppMonitorService;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.util.LogHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * The client of AppMonitorService: registers the apps whose foreground time a task records,
 * starts the service's poll, and reads the run times the service keeps through
 * AppTotalRunTimeProvider. Calls made before the service is bound wait for the binding.
 */
public class AppMonitorManager {

    /**
     * Broadcast only within this app's package, after each registration.
     */
    private static final String ACTION_START_MONITOR = "com.baidu.addressugc.start_app_monitor";

    private Context _context;
    private IAppMonitorService _service;
    /**
     * True while a bind request is outstanding; keeps runWithService from binding twice.
     */
    private boolean _binding = false;
    /**
     * Tasks waiting for the binding, run in the order they arrived once the service connects.
     */
    private List<Runnable> _pending = new ArrayList<Runnable>();

    private ServiceConnection _connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Runnable> pending;
            // The service is set and the queue copied under the lock, and the copy runs after the
            // lock is released, so remote calls don't hold it and tasks arriving meanwhile run
            // directly.
            synchronized (AppMonitorManager.this) {
                _service = IAppMonitorService.Stub.asInterface(binder);
                pending = new ArrayList<Runnable>(_pending);
                _pending.clear();
            }
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (AppMonitorManager.this) {
                // After this, later calls queue again and trigger a new bind.
                _service = null;
                _binding = false;
            }
        }
    };

    @Inject
    public AppMonitorManager(Context context) {
        _context = context;
    }

    /**
     * The run time stored for the key (AppRunInfo.generateKey), or null.
     */
    public AppRunTime getAppRunTime(String key) {
        return DI.getInstance(AppTotalRunTimeProvider.class).getAppRunTimeByKey(key);
    }

    /**
     * monitorType 0 records the package in any version, other types only the version named.
     */
    public void startRecord(String packageName, String versionName, int monitorType) {
        final AppRunInfo info = new AppRunInfo(packageName, versionName, monitorType);
        // Started as well as bound, so the service keeps running even once the binding goes away.
        _context.startService(new Intent(_context, AppMonitorService.class));
        runWithService(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed remote call is only logged; the broadcast is still sent.
                    _service.registerAppRunInfo(info);
                } catch (RemoteException e) {
                    LogHelper.log(e);
                }
                _context.sendBroadcast(new Intent(ACTION_START_MONITOR)
                        .setPackage(_context.getPackageName()));
            }
        });
    }

    /**
     * The handler gets the run time stored for the key, after the app is unregistered.
     */
    public void stopRecord(final String key, final IRecordStoppedHandler handler) {
        runWithService(new Runnable() {
            @Override
            public void run() {
                try {
                    // The handler is called even when unregistering fails, and may receive null if
                    // nothing was stored.
                    _service.unregisterAppRunInfo(key);
                } catch (RemoteException e) {
                    LogHelper.log(e);
                }
                handler.handleResult(getAppRunTime(key));
            }
        });
    }

    private void runWithService(Runnable runnable) {
        synchronized (this) {
            if (_service == null) {
                _pending.add(runnable);
                if (!_binding) {
                    // bindService returns false when binding fails; _binding then stays false and
                    // the task stays queued until a later call retries the bind.
                    _binding = _context.bindService(new Intent(_context,
                            AppMonitorService.class), _connection, Context.BIND_AUTO_CREATE);
                }
                return;
            }
        }
        // Runs on the caller's thread, outside the lock.
        runnable.run();
    }
}
