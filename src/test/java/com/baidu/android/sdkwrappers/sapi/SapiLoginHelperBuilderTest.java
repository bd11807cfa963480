/*
 * Drives the passport login flow end to end inside Robolectric. Before each test a Caller activity
 * asks the auth manager for a login helper built by SapiLoginHelperBuilder, binds the helper's
 * result parser to it and starts a login, which launches LoginActivity for a result.
 * openPassportScreen builds that screen from the captured intent, and returnToCaller hands its
 * result back to the caller, so the auth manager's state can be checked after a submitted or a
 * cancelled login. The helpers must run in that order, since returnToCaller needs the request
 * intent openPassportScreen stores.
 */
package com.baidu.android.sdkwrappers.sapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IActivityLoginHelper;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.ui.AbstractActivity;
import com.baidu.sapi2.demo.activity.LoginActivity;
import com.baidu.sapi2.demo.standard.R;

@RunWith(RobolectricTestRunner.class)
public class SapiLoginHelperBuilderTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	/** A screen of the app's own kind that asks for a login, as GateActivity does. */
	public static class Caller extends AbstractActivity {
	}

	private Caller _caller;
	private Intent _request;

	@Before
	public void setUp() {
		// setup takes the caller through create, start and resume, so it can start activities for
		// a result.
		_caller = Robolectric.buildActivity(Caller.class).setup().get();
		IActivityLoginHelper<BdussUserIdentity> helper = SysFacade
				.getAuthManager().getLoginHelper(new SapiLoginHelperBuilder());
		helper.setCaller(_caller);
		// Binding the parser to the caller lets a result delivered to the caller reach the helper.
		helper.getActivityResultParser().bind(_caller);
		helper.login(false);
	}

	private LoginActivity openPassportScreen() {
		// Robolectric records the for-result start instead of launching it; the intent is kept so
		// the result can be paired with the same request.
		_request = shadowOf(_caller).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), _request.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, _request).setup().get();
	}

	private void returnToCaller(LoginActivity login) {
		// The login screen must have finished itself before its result code and intent are
		// delivered to the caller.
		assertTrue(login.isFinishing());
		shadowOf(_caller).receiveResult(_request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	@Test
	public void aLoginOnThePassportScreenEndsWithTheUserLoggedIn() {
		LoginActivity login = openPassportScreen();
		// The username field and submit button are found by tag inside the sapi_webview view.
		View page = login.findViewById(R.id.sapi_webview);
		((TextView) page.findViewWithTag("sapi_username")).setText("alice");
		page.findViewWithTag("sapi_submit").performClick();
		returnToCaller(login);

		assertTrue(SysFacade.getAuthManager().isLogin());
		BdussUserIdentity user = SysFacade.getAuthManager().getCurrentUser();
		assertEquals("alice", user.getUserName());
		// The stored BDUSS must equal the one LoginActivity returned under KEY_BDUSS.
		assertEquals(shadowOf(login).getResultIntent().getStringExtra(LoginActivity.KEY_BDUSS), user.getBduss());
		assertFalse(user.getUserId().isEmpty());
	}

	@Test
	public void aCancelledLoginEndsLoggedOut() {
		LoginActivity login = openPassportScreen();
		// Pressing back finishes the login screen without a successful result.
		login.onBackPressed();
		returnToCaller(login);

		assertFalse(SysFacade.getAuthManager().isLogin());
	}
}
