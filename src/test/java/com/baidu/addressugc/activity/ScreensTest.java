/*
 * Robolectric tests that drive screens, services, notifications, alarms and broadcasts end to end
 * against the server held by ServerStandin. Most tests first log in their own named user with
 * loginToHost, which feeds a login result to the passport helper, registers the user and builds
 * the Host screen. OtherScreensTest reuses the same helper. Tests change server-side data directly
 * through ServerStandin users, then let the app fetch it, polling with BackgroundWork.waitUntil.
 * Some tests rely on the order of calls, such as checking for updates after a notify, or creating
 * the monitor service before binding it.
 */
package com.baidu.addressugc.activity;

import static com.baidu.addressugc.BackgroundWork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.App;
import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.aidl.appmonitor.AppRunInfo;
import com.baidu.addressugc.aidl.appmonitor.IAppMonitorService;
import com.baidu.addressugc.bizlogic.AppMonitorManager;
import com.baidu.addressugc.bizlogic.Facade;
import com.baidu.addressugc.bizlogic.IRecordStoppedHandler;
import com.baidu.addressugc.model.AppRunTime;
import com.baidu.addressugc.service.AppMonitorService;
import com.baidu.addressugc.ui.listview.model.SceneTotalScoreListItemData;
import com.baidu.addressugc.bizlogic.PushMessageProcessor;
import com.baidu.android.collection_common.system.MessageNotificationManager;
import com.baidu.addressugc.broadcastReceiver.HangUpHeartBeatReceiver;
import com.baidu.addressugc.service.GPSMonitorService;
import com.baidu.addressugc.tasks.TaskListActivity;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.crowdtestapi.CTFacade;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSUserInfoAgent;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.UserNotice;
import com.baidu.android.crowdtestapi.pushnotification.CTNotificationContentWithMessage;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.model.HangUpTask;
import com.baidu.android.sdkwrappers.sapi.SapiLoginHelperBuilder;
import com.baidu.sapi2.demo.activity.FakeLoginActivity;

import standin.server.StandinServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ScreensTest {

	/**
	 * The rule behind waitUntil and settle, used here to wait on asynchronous app and server work.
	 */
	@Rule
	public final BackgroundWork background = new BackgroundWork();

	@Before
	public void startServer() {
		// Obtains the ServerStandin instance before any test talks to it.
		ServerStandin.get();
	}

	@Test
	public void aNoticeOfTheServerIsListedAndOpened() throws Exception {
		loginToHost("notice-reader");
		// Login starts a notice sync; the test waits until at least one notice is saved locally.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !Facade.getInstance().getNoticeManager().getSavedMessages(null).isEmpty();
			}
		});
		// Lets the remaining login work finish, so later counts are not raced by it.
		BackgroundWork.settle();
		// A score notice, then another the stand-in makes right after it, both begun just after a second turns so
		// they fall in one second of the clock: the next check brings the second.
		while (System.currentTimeMillis() % 1000 > 100) {
			Thread.sleep(10);
		}
		// The first phone binding makes the server add a score notice.
		bindPhone("13800000030");
		Facade.getInstance().getNoticeManager().checkForUpdate(null);
		// The count after the first check, against which the next check must add exactly one.
		int held = Facade.getInstance().getNoticeManager().getSavedMessages(null).size();
		ServerStandin.get().notify(ServerStandin.get().getUser(ServerStandin.uidOf("notice-reader")), "积分到账", "再得 1 积分");
		// Only this second check fetches the notice added by notify.
		Facade.getInstance().getNoticeManager().checkForUpdate(null);
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		final ListView list = (ListView) center.findViewById(R.id.lv_message);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(held + 1, list.getAdapter().getCount());
		// The welcome notice of the stand-in's data, a system message.
		int system = 0;
		// Scans rows in order until the first one titled "欢迎使用".
		while (!((UserNotice) list.getAdapter().getItem(system)).getNotice().getTitle().equals("欢迎使用")) {
			system++;
		}
		list.getAdapter().getView(system, null, list).performClick();
		Intent detail = shadowOf(center).getNextStartedActivity();
		// A system notice opens SystemMessageDetailActivity.
		assertEquals(SystemMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		final SystemMessageDetailActivity shown = Robolectric.buildActivity(SystemMessageDetailActivity.class, detail)
				.setup().get();
		assertEquals("欢迎使用", ((TextView) shown.findViewById(R.id.tv_msg_title)).getText().toString());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The body is loaded after the screen opens, so the test polls for it.
				return ((TextView) shown.findViewById(R.id.tv_content)).getText().toString().equals("完成采集任务即可获得积分。");
			}
		});
		// Every row read: the next check, with nothing new on the server, turns none new again.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list).performClick();
		}
		Facade.getInstance().getNoticeManager().checkForUpdate(null);
		// After all rows are read and nothing new is on the server, the new count is 0.
		assertEquals(0, Facade.getInstance().getNoticeManager().getNewMessageCount());
	}

	@Test
	public void aNoticeTheServerMarksDeletedIsNotListed() throws Exception {
		loginToHost("notice-dropper");
		waitUntil(() -> !Facade.getInstance().getNoticeManager().getSavedMessages(null).isEmpty());
		BackgroundWork.settle();
		// The new-message count before the deleted notice arrives.
		int fresh = Facade.getInstance().getNoticeManager().getNewMessageCount();
		StandinServer.User user = ServerStandin.get().getUser(ServerStandin.uidOf("notice-dropper"));
		ServerStandin.get().notify(user, "活动取消", "本周活动已取消");
		// Marks the just-added notice as deleted on the server before the app fetches it.
		user.notices.get(user.notices.size() - 1).put("status", CTNotice.MESSAGE_STATUS_DELETED);
		// The check still returns that one notice from the server.
		assertEquals(1, Facade.getInstance().getNoticeManager().checkForUpdate(null).size());
		// The new count is unchanged, so a deleted notice adds nothing to it.
		assertEquals(fresh, Facade.getInstance().getNoticeManager().getNewMessageCount());
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = (ListView) center.findViewById(R.id.lv_message);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// No listed row carries the deleted notice's title.
			assertFalse("活动取消".equals(((UserNotice) list.getAdapter().getItem(i)).getNotice().getTitle()));
		}
	}

	@Test
	public void incomeTotalsFollowTheScoresOfTheServer() throws Exception {
		loginToHost("income-earner");
		// Binding a phone earns the stand-in's first-binding score.
		bindPhone("13800000001");
		final MyIncomeHostActivity income = Robolectric.buildActivity(MyIncomeHostActivity.class).setup().get();
		// The server's mtScore after binding is the total the screen must show; with 10 it reads
		// "总收益：10礼券".
		final int expected = ServerStandin.get().getUser(SysFacade.getAuthManager().getCurrentUser().getUserId()).mtScore;
		assertTrue(expected > 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) income.findViewById(R.id.tv_total_app_score)).getText().toString()
						.equals("总收益：" + expected + "礼券");
			}
		});
		// The month tab opens this month's records, the phone award among them.
		income.findViewById(R.id.btn_switch).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView records = (ListView) income.findViewById(R.id.lv_score);
				// The list may not exist yet, and some rows lack tv_desc, so both are null-checked
				// before the text is compared.
				for (int i = 0; records != null && i < records.getAdapter().getCount(); i++) {
					View row = records.getAdapter().getView(i, null, records);
					if (row.findViewById(R.id.tv_desc) != null
							&& "绑定手机".equals(((TextView) row.findViewById(R.id.tv_desc)).getText().toString())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		loginToHost("feedback-sender");
		AboutUsFeedbackActivity feedback = Robolectric.buildActivity(AboutUsFeedbackActivity.class).setup().get();
		View minor = feedback.findViewById(R.id.btn_foot_minor);
		// The minor footer button is either absent or not visible.
		assertTrue(minor == null || minor.getVisibility() != View.VISIBLE);
		feedback.findViewById(R.id.btn_foot_major).performClick();
		// An empty submission only shows this toast.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		// The count is taken after the empty try, so the wait below sees only the real submission.
		final int before = ServerStandin.get().getFeedback().size();
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("地图加载太慢");
		feedback.findViewById(R.id.btn_foot_major).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ServerStandin.get().getFeedback().size() > before;
			}
		});
		assertTrue(ServerStandin.get().getFeedback().get(before).toString().contains("地图加载太慢"));
	}

	@Test
	public void logoutFromSettingsGoesBackToTheGate() throws Exception {
		loginToHost("settings-leaver");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		// The confirm dialog's positive button performs the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertFalse(SysFacade.getAuthManager().isLogin());
		assertEquals(GateActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Settings also finishes itself once the Gate is started.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsAndAboutOpenTheirPages() throws Exception {
		// The third quick-experience user, whom no other test logs in.
		loginToHost("tester3", "tester3-pass");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The version the manifest gives the app.
		assertEquals("V2.0.0", ((TextView) settings.findViewById(R.id.versioncode)).getText().toString());
		assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
		// Opens permission settings; the started intent is used below to build that screen.
		settings.findViewById(R.id.btn_permission).performClick();
		// A quick-experience user binds no phone.
		assertFalse(settings.findViewById(R.id.btn_binding).hasOnClickListeners());
		PermissionSettingActivity permissions = Robolectric.buildActivity(PermissionSettingActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// The location button offers to obtain the permission.
		assertTrue(((TextView) permissions.findViewById(R.id.location_button)).getText().toString().contains("获取"));
		assertEquals("权限管理", ((TextView) permissions.findViewById(R.id.collection_tv_title)).getText().toString());
		// The title's left button closes the permission screen.
		permissions.findViewById(R.id.collection_btn_title_left).performClick();
		assertTrue(permissions.isFinishing());
		// The title bar's 返回 closes Settings.
		assertEquals("返回", ((TextView) settings.findViewById(R.id.btn_my_info)).getText().toString());
		settings.findViewById(R.id.btn_my_info).performClick();
		assertTrue(settings.isFinishing());

		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// Index-matched arrays: buttons[i] must start pages[i].
		int[] buttons = {R.id.btn_introduction, R.id.btn_contact, R.id.btn_feedback, R.id.btn_protocol};
		Class<?>[] pages = {AboutUsIntroActivity.class, AboutUsContactActivity.class, AboutUsFeedbackActivity.class,
				AboutUsProtocolActivity.class};
		Activity shown = null;
		for (int i = 0; i < buttons.length; i++) {
			about.findViewById(buttons[i]).performClick();
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			// asSubclass satisfies buildActivity's Activity bound; shown keeps the last page
			// built.
			shown = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), page).setup().get();
			if (shown instanceof AboutUsIntroActivity) {
				// The intro page shows the version without the leading V.
				assertEquals("当前版本：2.0.0", ((TextView) shown.findViewById(R.id.versioncode)).getText().toString());
			}
		}
		// The last, the protocol page, shows the protocol.
		assertTrue(((TextView) shown.findViewById(R.id.tv_user_protocol)).getText().toString().startsWith("用户协议"));
	}

	@Test
	public void aPushOperationRunsThroughInitActivity() throws Exception {
		HostActivity host = loginToHost("push-receiver");
		// The Host keeps the GPS monitor running while the app is up.
		assertEquals(GPSMonitorService.class.getName(), shadowOf(host).getNextStartedService().getComponent().getClassName());
		// A push message of the open-URL type whose payload is the community page URL.
		CTNotificationContentWithMessage message = new CTNotificationContentWithMessage(1, "活动", "看看", 0,
				PushMessageProcessor.MSG_TYPE_OPEN_URL, ServerStandin.get().getBaseUrl() + "/crowdtest/community/index");
		// The app is running with the Host at the base of its task.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = host.getComponentName();
		// The activity manager reports a task based on the Host, so the app sees itself as running
		// when the notification is handled.
		shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// The message shown in the status bar and clicked: the app starts InitActivity with it.
		MessageNotificationManager.showStatusBarNotification("活动", "看看", message);
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fires the notification's pending intent as a tap would, then runs the main looper to
		// deliver it.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// The start is recorded on the application, since the pending intent is sent from outside
		// any activity.
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
		// Only create() is needed, because InitActivity routes the message and finishes within
		// onCreate.
		InitActivity init = Robolectric.buildActivity(InitActivity.class, intent).create().get();
		Intent opened = shadowOf(init).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		// The URL from the message reaches WebViewActivity as its "url" extra.
		assertEquals(ServerStandin.get().getBaseUrl() + "/crowdtest/community/index", opened.getStringExtra("url"));
		assertTrue(init.isFinishing());
	}

	@Test
	public void aRegisteredHangUpTaskBeatsToTheServer() throws Exception {
		loginToHost("hang-up-runner");
		// On Wi-Fi, as a device reports it.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name directly, so getTypeName returns "WIFI" as on a device.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		HangUpTask task = new HangUpTask();
		task.setServerId(501);
		task.setPackageName("com.example.hangup");
		// Registering stores task 501 with the dispatcher.
		App.getInstance().getHangUpDispatcher().registerTask(task);
		// After a restart the task comes back from the database and beats on.
		final App restarted = StartFlowTest.restart();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the restarted app's dispatcher until task 501 is back.
				return restarted.getHangUpDispatcher().getTaskByTaskInfoId(501) != null;
			}
		});
		AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The next scheduled alarm's saved intent targets HangUpHeartBeatReceiver.
		assertEquals(HangUpHeartBeatReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Sends that intent by hand, so the heartbeat runs without waiting for the alarm.
		App.getInstance().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The request log must show the heartbeat path.
				return ServerStandin.get().getRequests().toString().contains("/app/appMonitor/submitHeartPacket");
			}
		});
		App.getInstance().getHangUpDispatcher().unRegisterAllTasks();
		// Unregistering every task leaves no alarm scheduled.
		assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void aSceneScoreOpensWithItsRecords() throws Exception {
		loginToHost("scene-scorer");
		// A page of the stand-in's scene 1 ("街景采集") scored for the user.
		List<ObjectNode> scored = ServerStandin.get().getUser(SysFacade.getAuthManager().getCurrentUser().getUserId()).scoreRecords;
		// Two records in different scenes: scene 1 scores 5 and scene 2 scores 7. Only the first
		// should appear in scene 1's details.
		scored.add(new ObjectMapper().createObjectNode()
				.put("description", "街景一页").put("updated", "2026-12-01 10:00:00").put("score", 5)
				.put("scene_id", 1).put("month", "2026-12"));
		scored.add(new ObjectMapper().createObjectNode()
				.put("description", "体验一次").put("updated", "2026-12-01 11:00:00").put("score", 7)
				.put("scene_id", 2).put("month", "2026-12"));
		MyIncomeHostActivity income = Robolectric.buildActivity(MyIncomeHostActivity.class).setup().get();
		final ListView scenes = (ListView) income.findViewById(R.id.lv_scene_score);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// More than one row means the list has loaded past a single row.
				return scenes.getAdapter() != null && scenes.getAdapter().getCount() > 1;
			}
		});
		int row = 0;
		// Skips rows that are not scene totals, then stops at the first one whose scene has server
		// id 1.
		while (!(scenes.getAdapter().getItem(row) instanceof SceneTotalScoreListItemData)
				|| ((SceneTotalScoreListItemData) scenes.getAdapter().getItem(row)).getModel().getScene().getServerId() != 1) {
			row++;
		}
		scenes.getAdapter().getView(row, null, scenes).performClick();
		SceneDetailScoreActivity detail = Robolectric.buildActivity(SceneDetailScoreActivity.class,
				shadowOf(income).getNextStartedActivity()).setup().get();
		final ListView records = (ListView) detail.findViewById(R.id.lv_score);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one record, the scene 1 page, belongs to this scene.
				return records.getAdapter().getCount() == 1;
			}
		});
		View shown = records.getAdapter().getView(0, null, records);
		assertEquals("街景一页", ((TextView) shown.findViewById(R.id.tv_desc)).getText().toString());
		// The score of 5 shows as "+5礼券".
		assertEquals("+5礼券", ((TextView) shown.findViewById(R.id.tv_score_num)).getText().toString());
		assertEquals("去抢单", ((TextView) detail.findViewById(R.id.btn_foot_major)).getText().toString());
		// The scene is this app's, so its tasks open from here.
		detail.findViewById(R.id.btn_foot_major).performClick();
		Intent tasks = shadowOf(detail).getNextStartedActivity();
		assertEquals(TaskListActivity.class.getName(), tasks.getComponent().getClassName());
		// The task list receives scene 1 as its "scene_data" extra.
		assertEquals(1, ((ITaskScene) tasks.getSerializableExtra("scene_data")).getServerId());

		// The month tab: the day's second record shows its score, though not its day.
		income.findViewById(R.id.btn_switch).performClick();
		// Runs the tab switch before the month list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView month = (ListView) income.findViewById(R.id.lv_score);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two records show as three rows; the test reads index 2 as the second record.
				return month.getAdapter().getCount() == 3;
			}
		});
		View second = month.getAdapter().getView(2, null, month);
		// Walks from the score view up to the row root and checks that each view on the way is
		// visible, so no ancestor hides the score.
		for (View v = second.findViewById(R.id.tv_score); v != second; v = (View) v.getParent()) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}
	}

	@Test
	public void theLogIsSentFromMyInfo() throws Exception {
		// The log is written to mounted external storage before it is sent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HostActivity host = loginToHost("log-sender");
		// The profile button switches the Host to its personal-info page, where the send-log
		// button is.
		host.findViewById(R.id.btn_profile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The count is taken before sending, so the wait detects the new upload.
		final int before = ServerStandin.get().getLogs().size();
		host.findViewById(R.id.btn_send_log).performClick();
		// Sending needs confirmation in a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ServerStandin.get().getLogs().size() > before;
			}
		});
		assertEquals(SysFacade.getAuthManager().getCurrentUser().getUserId(),
				ServerStandin.get().getLogs().get(before).path("uid").asText());
		// The server serves the log back from the URL it gave it.
		java.net.URL log = new java.net.URL(ServerStandin.get().getLogs().get(before).path("url").asText());
		// Opens the returned URL to check the server serves it with status 200.
		assertEquals(200, ((java.net.HttpURLConnection) log.openConnection()).getResponseCode());
		// The app tells of it once the server's answer is back.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The success toast follows the server's reply, so it is polled for.
				return "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theAppMonitorRecordsAnAppThroughItsService() throws Exception {
		App app = App.getInstance();
		// Creates the monitor service directly; this test does not log in.
		AppMonitorService service = Robolectric.buildService(AppMonitorService.class).create().get();
		// Wraps the service's own binder in the interface, so the test calls it like a client
		// would.
		final IAppMonitorService binder = IAppMonitorService.Stub.asInterface(service.onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AppMonitorService.class), (IBinder) binder);
		AppMonitorManager manager = DI.getInstance(AppMonitorManager.class);
		manager.startRecord("com.example.steps", "1.0", 1);
		// Delivers the service connection and the start request queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Run info is stored under a key made from the package and version.
		String key = AppRunInfo.generateKey("com.example.steps", "1.0");
		assertEquals("com.example.steps", binder.getAppRunInfo(key).getPackageName());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return binder.isMonitoring();
			}
		});
		// A one-slot array lets the anonymous handler record its call.
		final boolean[] stopped = {false};
		manager.stopRecord(key, new IRecordStoppedHandler() {
			public void handleResult(AppRunTime appRunTime) {
				stopped[0] = true;
			}
		});
		// The handler has run by the time stopRecord returns.
		assertTrue(stopped[0]);
		// After stopping, the app's run info is removed.
		assertEquals(null, binder.getAppRunInfo(key));
		// Stops the service's monitoring when the test ends.
		binder.stopMonitor();
	}

	@Test
	public void theGpsHintIsShownOverTheAppAndPausesTheList() throws Exception {
		loginToHost("gps-walker");
		// Clears the flag, so the broadcast is allowed to show the hint.
		SysFacade.getConfigManager().setValue("dialog_hint_already_poped", "false");
		// The broadcast names the app's package, so only the app's own receiver gets it.
		App.getInstance().sendBroadcast(new Intent("com.baidu.addressugc.gps_hint_receiver_tag")
				.setPackage(App.getInstance().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Showing the hint sets the flag to "true".
		assertEquals("true", SysFacade.getConfigManager().getValue("dialog_hint_already_poped"));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// Confirming pauses the task list and sets the hint flag back to "false".
		assertEquals("true", SysFacade.getConfigManager().getValue("pause_task_list_flag"));
		assertEquals("false", SysFacade.getConfigManager().getValue("dialog_hint_already_poped"));
	}

	/**
	 * A quick-experience user logged in as the Gate runs it: the fake-login screen checks the user with
	 * the server, its result goes to the passport login helper, the user is registered; then the Host.
	 */
	static HostActivity loginToHost(String name, String password) throws Exception {
		// Fills in and submits the fake-login screen, which checks the user with the server and
		// finishes when done.
		final FakeLoginActivity login = Robolectric.buildActivity(FakeLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(login::isFinishing);
		// The login mode is set before the result is parsed, so the helper treats it as a fake
		// login.
		SysFacade.getConfigManager().setValue("APP_LOGIN_MODE", "fake_login");
		SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder()).getActivityResultParser()
				.checkActivityResult(Activity.RESULT_OK, shadowOf(login).getResultIntent());
		// Registers the logged-in user with the server before the Host is opened.
		CTFacade.getUserManager().registerUser("microtask", null);
		// The Host is built last, once the user is logged in and registered.
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	/**
	 * A user of the test's own, logged in with the passport as the Gate runs it: the login screen's
	 * result goes to the passport login helper, the user is registered with the server; then the Host.
	 */
	static HostActivity loginToHost(String user) throws Exception {
		// Marks the session as a passport login before its result is parsed.
		SysFacade.getConfigManager().setValue("APP_LOGIN_MODE", "baidu_login");
		SysFacade.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder()).getActivityResultParser()
				.checkActivityResult(Activity.RESULT_OK, new Intent().putExtra("username", user)
						.putExtra("uid", ServerStandin.uidOf(user)).putExtra("bduss", "bduss-" + user));
		// Registers the user with the server, as after a real login.
		CTFacade.getUserManager().registerUser("microtask", null);
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	/** Binds the phone for the current user through the server, which awards the first binding's score. */
	private static void bindPhone(String phone) throws Exception {
		// Gets the agent that talks to the server's phone-binding endpoints.
		WSUserInfoAgent agent = DI.getInstance(WSUserInfoAgent.class);
		agent.getVerifyCode(null, phone);
		// The code is read back from the server with getPhoneCode and sent to verify, which
		// completes the binding.
		agent.verify(null, phone, ServerStandin.get().getPhoneCode(phone));
	}
}
