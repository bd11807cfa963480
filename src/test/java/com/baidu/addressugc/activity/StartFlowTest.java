package com.baidu.addressugc.activity;

import static com.baidu.addressugc.BackgroundWork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.addressugc.App;
import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.R;
import com.baidu.addressugc.ServerStandin;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.fragment.MyInfoFragment;
import com.baidu.addressugc.fragment.TaskListFragment;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.demo.activity.FakeLoginActivity;
import com.baidu.sapi2.demo.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.server.StandinServer;

/**
 * The start, login, phone binding and Host from InitActivity, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	private StandinServer server;

	@Before
	public void setUp() {
		server = ServerStandin.get();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Dialog showingDialog() throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Splash, protocol from the server, agree, permissions, back to the Gate's login choice. */
	static GateActivity toLoginChoice() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GateActivity gate = next(init, GateActivity.class);
		Dialog protocol = showingDialog();
		assertEquals("用户授权协议", ((TextView) protocol.findViewById(R.id.dialog_title)).getText().toString());
		assertTrue(shadowOf((WebView) protocol.findViewById(R.id.wv_user_protal)).getLastLoadData().data
				.contains("使用本应用即表示")); // the protocol of the stand-in's data
		protocol.findViewById(R.id.dialog_positive).performClick();
		PermissionActivity permission = next(gate, PermissionActivity.class);
		permission.findViewById(R.id.confirmButton).performClick();
		String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
		shadowOf(permission).getNextStartedActivity(); // the system's permission dialog
		shadowOf(permission.getApplication()).grantPermissions(asked);
		permission.onRequestPermissionsResult(10000, asked, new int[asked.length]); // all granted
		GateActivity again = next(permission, GateActivity.class);
		assertNotNull(again.findViewById(R.id.fake_login_btn));
		return again;
	}

	static Activity fakeLogin(GateActivity gate, String name, String password) throws Exception {
		gate.findViewById(R.id.fake_login_btn).performClick();
		FakeLoginActivity login = next(gate, FakeLoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	/** The passport's sign-in page, the name typed and sent. */
	public static LoginActivity signIn(LoginActivity login, String name) {
		View form = login.findViewById(com.baidu.sapi2.demo.standard.R.id.sapi_webview);
		((TextView) form.findViewWithTag("sapi_username")).setText(name);
		form.findViewWithTag("sapi_submit").performClick();
		return login;
	}

	/** The Gate's passport login: the name signed in on the passport's page, its result handed back to the Gate. */
	static void passportLogin(GateActivity gate, String name) {
		gate.findViewById(R.id.baidu_login_btn).performClick();
		returnResult(gate, signIn(next(gate, LoginActivity.class), name));
	}

	static Fragment shownTab(HostActivity host) {
		for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
			if (fragment.getId() == R.id.v4_host_container && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	static Activity waitForNext(Activity from) throws Exception {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return from;
	}

	/** A screen's result handed back to the Gate, as the system does. */
	static void returnResult(GateActivity gate, Activity from) {
		Intent started = from.getIntent();
		shadowOf(gate).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * The app started again on the same device: the passport SDK holds nothing of the last
	 * process, and a new App starts over the same storage.
	 */
	static App restart() {
		ReflectionHelpers.setField(SapiAccountManager.getInstance(), "context", null);
		App app = new App();
		ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
				ReflectionHelpers.ClassParameter.from(Context.class, App.getInstance().getBaseContext()));
		app.onCreate();
		return app;
	}

	@Test
	public void a1_protocolFromServerAgreePermissionsBackToGate() throws Exception {
		GateActivity gate = toLoginChoice();
		assertNotNull(gate.findViewById(R.id.baidu_login_btn));
	}

	@Test
	public void a1_belowApi23ConfirmGoesOnToTheGate() throws Exception {
		// Permissions are granted at install there, so the confirm button leads straight on.
		PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			permission.findViewById(R.id.confirmButton).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		next(permission, GateActivity.class);
	}

	@Test
	public void a2_unknownQuickExperienceUserIsRefused() throws Exception {
		GateActivity gate = toLoginChoice();
		Activity login = fakeLogin(gate, "nobody", "wrong");
		assertEquals("请填写正确用户名和密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(SysFacade.getAuthManager().isLogin());
	}

	@Test
	public void a2_loggedOutAScreenReturnsToTheGate() throws Exception {
		assertFalse(SysFacade.getAuthManager().isLogin());
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		assertEquals(GateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
	}

	@Test
	public void a2_quickExperienceLoginOfAUserTheServerKnowsIsRegistered() throws Exception {
		GateActivity gate = toLoginChoice();
		Activity login = fakeLogin(gate, "tester", "tester-pass");
		assertTrue(login.isFinishing());
		returnResult(gate, login);
		String started = shadowOf(waitForNext(gate)).peekNextStartedActivity().getComponent().getClassName();
		assertTrue(SysFacade.getAuthManager().isLogin());
		assertEquals("tester", SysFacade.getAuthManager().getCurrentUser().getUserName());
		assertTrue("registered with the crowd-test server", server.getUser("1000000001").registered);
		// On to the phone binding, or to the Host where the server already has a phone.
		assertTrue(started, started.equals(BindPhoneActivity.class.getName())
				|| started.equals(HostActivity.class.getName()));
	}

	@Test
	public void a2_a3_a4_passportLoginRegistersBindsPhoneAndOpensHost() throws Exception {
		GateActivity gate = toLoginChoice();
		passportLogin(gate, "start-flow-walker");
		waitForNext(gate);
		BdussUserIdentity user = SysFacade.getAuthManager().getCurrentUser();
		assertEquals("start-flow-walker", user.getUserName());
		final String uid = user.getUserId();
		assertEquals(ServerStandin.uidOf("start-flow-walker"), uid); // the account's own, on any device
		assertTrue("registered with the crowd-test server", server.getUser(uid).registered);

		// The phone check finds no phone, so the Gate asks for one.
		BindPhoneActivity bind = next(gate, BindPhoneActivity.class);
		String phone = "13912345678";
		((EditText) bind.findViewById(R.id.et_phone)).setText(phone);
		bind.findViewById(R.id.btn_get_veri_code).performClick();
		waitUntil(() -> server.getPhoneCode(phone) != null && bind.findViewById(R.id.et_veri_code).isEnabled());
		((EditText) bind.findViewById(R.id.et_veri_code)).setText("000000".equals(server.getPhoneCode(phone)) ? "111111" : "000000");
		bind.findViewById(R.id.btn_verify).performClick();
		waitUntil(() -> "验证失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, server.getUser(uid).phone);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		bind.findViewById(R.id.btn_get_veri_code).performClick();
		waitUntil(() -> bind.findViewById(R.id.et_veri_code).isEnabled());
		((EditText) bind.findViewById(R.id.et_veri_code)).setText(server.getPhoneCode(phone));
		assertTrue(bind.findViewById(R.id.btn_verify).isEnabled());
		bind.findViewById(R.id.btn_verify).performClick();
		waitUntil(bind::isFinishing);
		assertEquals(phone, server.getUser(uid).phone);

		// Back at the Gate, on to the Host with its two tabs.
		returnResult(gate, bind);
		HostActivity host = next(gate, HostActivity.class);
		waitUntil(() -> shownTab(host) instanceof TaskListFragment);
		assertNotNull(host.findViewById(R.id.my_task_list));
		host.findViewById(R.id.btn_profile).performClick();
		waitUntil(() -> shownTab(host) instanceof MyInfoFragment
				&& "start-flow-walker".equals(((TextView) host.findViewById(R.id.tv_user_info)).getText().toString()));
		host.findViewById(R.id.btn_collection).performClick();
		waitUntil(() -> shownTab(host) instanceof TaskListFragment);
		// The server lists no version newer than the app's own.
		waitUntil(() -> SysFacade.getConfigManager().isSet("UpdateFound"));
		assertEquals("false", SysFacade.getConfigManager().getValue("UpdateFound"));

		// After a restart the stored passport login reaches the account centre.
		restart();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("关闭账号管理页面", cancelAccount(settings));
		// Logged out, the next user (a quick experience) has no passport session.
		settings.findViewById(R.id.btn_logout).performClick();
		showingDialog().findViewById(R.id.dialog_positive).performClick();
		GateActivity next = next(settings, GateActivity.class);
		waitUntil(() -> next.findViewById(R.id.fake_login_btn) != null);
		ShadowToast.reset();
		returnResult(next, fakeLogin(next, "tester2", "tester2-pass"));
		waitForNext(next);
		assertEquals("tester2", SysFacade.getAuthManager().getCurrentUser().getUserName());
		assertNull(SapiAccountManager.getInstance().getSession());

		// A second fresh device, whose passport holds no account and whose app has made no phone check: a new
		// account made there has no phone of the first user's, so the phone check asks it for one.
		SysFacade.getAuthManager().logout();
		SysFacade.getConfigManager().setValue("phone_verified_or_poped_flag", null);
		SysFacade.getConfigManager().commit();
		App.getInstance().getSharedPreferences("sapi_standin_accounts", Context.MODE_PRIVATE).edit().clear().commit();
		shadowOf(next).clearNextStartedActivities();
		GateActivity other = Robolectric.buildActivity(GateActivity.class).setup().get();
		waitUntil(() -> other.findViewById(R.id.baidu_login_btn) != null);
		passportLogin(other, "second-device-walker");
		next(waitForNext(other), BindPhoneActivity.class);
		assertEquals(phone, server.getUser(uid).phone);
	}

	/** Settings' account cancellation, confirmed: the toast it ends with. */
	static String cancelAccount(SettingsActivity settings) throws Exception {
		ShadowToast.reset();
		settings.findViewById(R.id.btn_cancellation).performClick();
		waitUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView confirm = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_positive);
			if (confirm != null && confirm.getText().toString().endsWith("注销")) {
				confirm.performClick();
			}
			return ShadowToast.getTextOfLatestToast() != null;
		});
		return ShadowToast.getTextOfLatestToast();
	}
}
