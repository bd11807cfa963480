/*
 * Base for the Robolectric unit tests: each test runs with a BackgroundWork rule, a freshly
 * initialized DI container and a set of mock task fixtures. Subclasses that override setUp call
 * super.setUp() first so the container and fixtures exist before they build objects that depend on
 * them. The fixtures share one scene and award list, and info carries the name that subclass
 * assertions check.
 */
package com.baidu.addressugc.test.junit;

import android.content.Context;

import com.baidu.addressugc.App;
import com.baidu.addressugc.AppConstants;
import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.DIConfigModule;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.bizlogic.CrowdTestEnvironmentConfig;
import com.baidu.addressugc.test.MockTaskAwardManager;
import com.baidu.addressugc.test.MockTaskInfoManager;
import com.baidu.addressugc.test.MockTaskSceneManager;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.collection_common.inject.HelpSystemDIConfigModule;
import com.baidu.android.crowdtestapi.CTDIConfigModule;
import com.baidu.android.crowdtestapi.CTPushDIConfigModule;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.sdkwrapper.zxing.ZXingDIConfigModule;
import com.baidu.android.sdkwrappers.location.LocationDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiDIConfigModule;
import com.baidu.android.sdkwrappers.share.ShareDIConfigModule;
import com.baidu.android.sdkwrappers.statistics.StatisticsDIConfigModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public abstract class MicroTaskAndroidTestCase {

    /**
     * A JUnit rule, so it is applied around every test method of each subclass.
     */
    @Rule
    public final BackgroundWork background = new BackgroundWork();

    protected ITask<ITaskInfo> task;
    protected ITaskInfo info;
    protected ITaskScene scene;
    protected List<ITaskAward> awards;

    protected Context getContext() {
        // Robolectric's application instance for the current test.
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        ServerStandin.get();
        this.getContext().getApplicationContext();
        //设置DI容器
        DI.init(new DefaultDIConfigModule(this.getContext().getApplicationContext(), 3),
                new HelpSystemDIConfigModule(),
                new SapiDIConfigModule(),
                new LocationDIConfigModule(),
                new ShareDIConfigModule(),
                new StatisticsDIConfigModule(),
                new CTDIConfigModule(CrowdTestEnvironmentConfig.class, CrowdTestEnvironmentConfig.class, AppConstants.isProd()),
                new CTPushDIConfigModule(),
                new ZXingDIConfigModule(),
                new DIConfigModule(App.getInstance()));
        // A fresh list on every setUp, holding only the default award, so a test may change it
        // without affecting the next one.
        awards = new ArrayList<>();
        awards.add(MockTaskAwardManager.getDefaultAward());
        scene = MockTaskSceneManager.getDefaultTaskScene();
        // The name "测试任务" is what TaskManagerTest reads back from saved tasks; the scene and award
        // list built above are passed in.
        info = MockTaskInfoManager.getStepTaskInfo(10000, "测试任务", "测试任务描述", 0,
                0, null, 0, scene, awards);

    }

    @After
    public void tearDown() throws Exception {
    }

}
