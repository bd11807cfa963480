/*
 * Holds one lazily made manager of each kind and hands them out through synchronized getters.
 * AppSettings is built on the same CityManager that the facade returns. The singleton is tied to
 * the App instance that was current when it was made. getInstance replaces it, with all its
 * managers, once App.getInstance returns a different object.
 */
package com.baidu.addressugc.bizlogic;

import android.content.Context;

import com.baidu.addressugc.App;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityManager;
import com.baidu.addressugc.tasks.TaskManager;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.system.IConfigManager;
import com.baidu.android.crowdtestapi.CTNoticeManager;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSFeedbackUploadAgent;
import com.baidu.android.crowdtestapi.model.Feedback;

/**
 * The app's business entry: one manager of each kind, made on first use.
 */
public class Facade {

    private static Facade _instance;

    /**
     * One Facade per application instance, so its managers never outlive the DI they came from.
     */
    public static synchronized Facade getInstance() {
        // Before doInitiation, App.getInstance is null; a Facade made then holds null and is
        // rebuilt once the instance is set.
        if (_instance == null || _instance._app != App.getInstance()) {
            _instance = new Facade();
        }
        return _instance;
    }

    /**
     * Captured at construction and compared by identity in getInstance.
     */
    private final App _app = App.getInstance();

    private TaskManager _taskManager;
    private MicroTaskActivityManager _mtActivityManager;
    private CTNoticeManager _noticeManager;
    private CityManager _cityManager;
    private AppSettings _appSettings;

    public synchronized TaskManager getTaskManager() {
        if (_taskManager == null) {
            _taskManager = new TaskManager();
        }
        return _taskManager;
    }

    public synchronized MicroTaskActivityManager getMTActivityManager() {
        if (_mtActivityManager == null) {
            _mtActivityManager = new MicroTaskActivityManager();
        }
        return _mtActivityManager;
    }

    public synchronized CTNoticeManager getNoticeManager() {
        if (_noticeManager == null) {
            _noticeManager = new CTNoticeManager();
        }
        return _noticeManager;
    }

    public synchronized CityManager getCityManager() {
        if (_cityManager == null) {
            // The context comes from DI, so the first call must follow DI.init.
            _cityManager = new CityManager(DI.getInstance(Context.class));
        }
        return _cityManager;
    }

    public synchronized AppSettings getAppSettings() {
        if (_appSettings == null) {
            // Shares this facade's CityManager, so the city list is parsed only once.
            _appSettings = new AppSettings(DI.getInstance(IConfigManager.class),
                    getCityManager());
        }
        return _appSettings;
    }

    public void submitFeedback(Feedback feedback, IExecutionControl control) {
        // The agent is looked up in DI on each call, and the control is passed straight to it.
        DI.getInstance(WSFeedbackUploadAgent.class).submitFeedback(feedback, control);
    }
}
