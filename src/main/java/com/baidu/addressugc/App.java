/*
 * Builds the app's object graph when the process starts, and sets up logging and help items each
 * time resources are initiated. doInitiation publishes the instance and then initialises DI with
 * the modules in order. After that it initialises the account SDK, installs the uncaught-exception
 * handler taken from DI, turns clicked notifications into InitActivity launches, and starts the
 * hang-up dispatcher. Facade and SysFacade read the static instance and DI later, so any DI lookup
 * must come after DI.init.
 */
package com.baidu.addressugc;

import android.content.Intent;

import com.baidu.addressugc.activity.InitActivity;
import com.baidu.addressugc.bizlogic.CrowdTestEnvironmentConfig;
import com.baidu.addressugc.bizlogic.PushMessageProcessor;
import com.baidu.addressugc.bizlogic.hangup.HangUpDispatcher;
import com.baidu.addressugc.microtaskactivity.MicroTaskActivityDIModule;
import com.baidu.android.collection_common.AbstractApplication;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.exception.IUncaughtExceptionHandlerBuilder;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.collection_common.inject.HelpSystemDIConfigModule;
import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.android.collection_common.system.NotificationEventWithUIOperationObject;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.CTDIConfigModule;
import com.baidu.android.crowdtestapi.CTPushDIConfigModule;
import com.baidu.android.sdkwrapper.zxing.ZXingDIConfigModule;
import com.baidu.android.sdkwrappers.location.LocationDIConfigModule;
import com.baidu.android.sdkwrappers.map.MapDIConfigModule;
import com.baidu.android.sdkwrappers.sapi.SapiDIConfigModule;
import com.baidu.android.sdkwrappers.share.ShareDIConfigModule;
import com.baidu.android.sdkwrappers.statistics.StatisticsDIConfigModule;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;

/**
 * The application: sets up DI with the app's modules when the process starts, and its
 * resources each time the app opens (InitActivity).
 */
public class App extends AbstractApplication {

	/**
	 * The map SDK's key for this app.
	 */
	private static final String MAP_KEY = "addressugc";

	/**
	 * Stays null until doInitiation runs; Facade compares its own copy with it by identity.
	 */
	private static App _instance;

	/**
	 * Returns null if called before doInitiation.
	 */
	public static App getInstance() {
		return _instance;
	}

	/**
	 * Looked up in DI on each call, so it depends on the binding made in doInitiation.
	 */
	public HangUpDispatcher getHangUpDispatcher() {
		return DI.getInstance(HangUpDispatcher.class);
	}

	@Override
	protected void doInitiation() {
		// Set first, so that App.getInstance is non-null for any code run by the calls that
		// follow.
		_instance = this;
		// Later modules override the bindings of earlier ones.
		DI.init(new DefaultDIConfigModule(this, DefaultDIConfigModule.ENABLE_DATABASE
				| DefaultDIConfigModule.ENABLE_UPDATE),
				new HelpSystemDIConfigModule(),
				new SapiDIConfigModule(),
				new LocationDIConfigModule(),
				new ShareDIConfigModule(),
				new StatisticsDIConfigModule(),
				new CTDIConfigModule(CrowdTestEnvironmentConfig.class,
						CrowdTestEnvironmentConfig.class, AppConstants.isProd()),
				new CTPushDIConfigModule(),
				new ZXingDIConfigModule(),
				new MapDIConfigModule(this, this, MAP_KEY),
				new MicroTaskActivityDIModule(),
				new DIConfigModule(this));
		// The account SDK gets a default configuration built from this context.
		SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(this).build());
		// Fetched from DI, so it only works after DI.init above.
		setUncaughtExceptionHandler(DI.getInstance(IUncaughtExceptionHandlerBuilder.class));
		// A clicked notification runs its data as a push operation through InitActivity.
		MessageNotificationManager.onMessageClick().addEventListener(new IEventListener<NotificationEventWithUIOperationObject>() {
			@Override
			public void processEvent(NotificationEventWithUIOperationObject e) {
				// The notification's extra data goes into the intent as a PushMessageProcessor
				// under the "operation" extra, with a dedicated action.
				Intent intent = new Intent(App.this, InitActivity.class);
				intent.setAction("com.baidu.addressugc.ACTION_INIT_FROM_NOTIFICATION");
				intent.putExtra("operation", new PushMessageProcessor(e.getExtraData()));
				// Needed because the activity is started from the application context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		// Hung-up tasks kept in the database come back with their notification.
		getHangUpDispatcher().init();
	}

	@Override
	protected void doResourceInitiation() {
		// Logging must be set up before the first log call just below.
		LogHelper.init(this);
		LogHelper.log(this, "Initiating resources");
		SysFacade.getHelpConfig().loadHelpItems();
	}

	/**
	 * Tells the lifecycle's listeners (the map manager's provider) that the app is closed.
	 */
	@Override
	protected void doResourceCleanUp() {
		LogHelper.log(this, "Cleaning up resources");
		confirmClosed();
	}
}
